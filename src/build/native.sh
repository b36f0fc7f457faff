#!/usr/bin/env bash
# Run by exec-maven-plugin in compile (see pom.xml): builds the native key store
# src/main/c/*.c into $1/native/libmessagecenter.so for this machine (x86 or Arm).
set -euo pipefail
T="$1"
J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$T/native/libmessagecenter.so" src/main/c/*.c
