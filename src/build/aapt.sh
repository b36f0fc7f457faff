#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
#   $1 = the build folder (AAR files were copied to $1/aar/main and $1/aar/test)
#   $2 = framework-res.apk to link against (Debian: android-framework-res)
#   $3 = colon-separated extra app packages that get their own copy of R
# Unzips every AAR, expands its classes into $1/classes (test-only AARs into $1/test-classes),
# and has aapt make R.java for the app, the extra packages and every AAR package with resources
# into $1/generated-sources/r, and the resources apk $1/resources.ap_ that Robolectric reads.
set -euo pipefail

T="$1"
FW="$2"
EXTRA="$3"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

X="$T/aar/x"
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
asset_args=()
if [ -d src/main/assets ]; then asset_args+=(-A src/main/assets); fi
pkgs="$EXTRA"
for scope in main test; do
  if [ ! -d "$T/aar/$scope" ]; then continue; fi
  if [ "$scope" = main ]; then out="$T/classes"; else out="$T/test-classes"; fi
  for aar in "$T/aar/$scope"/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    d="$X/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ "$scope" != main ]; then continue; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
      asset_args+=(-A "$d/assets")
    fi
    # an AAR whose R.txt is empty has no resources and its classes use no R
    if [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ]; then continue; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs="$pkgs:$pkg" ;; esac
  done
done
pkgs="${pkgs#:}"
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# app res first: with several -S the first match wins
aapt package -f -m \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FW" \
  --auto-add-overlay \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

echo "aapt: $(find "$T/generated-sources/r" -name R.java | wc -l) R.java files, resources apk $T/resources.ap_"
