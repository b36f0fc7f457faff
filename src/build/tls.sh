#!/usr/bin/env bash
# Run by exec-maven-plugin before the tests (see pom.xml): a self-signed certificate for every
# host name in stubs/hosts, for the backend replacement, and a trust store holding it for the JVM.
set -euo pipefail
D="$1/tls"
[ -f "$D/truststore.p12" ] && exit 0
mkdir -p "$D"
san=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)ip:127.0.0.1
keytool -genkeypair -alias local -keyalg RSA -keysize 2048 -validity 3650 -dname CN=local \
  -ext "san=$san" -ext eku=serverAuth -storetype PKCS12 -keystore "$D/server.p12" \
  -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias local -keystore "$D/server.p12" -storepass changeit -file "$D/server.pem"
keytool -importcert -noprompt -alias local -file "$D/server.pem" -storetype PKCS12 \
  -keystore "$D/truststore.p12" -storepass changeit
