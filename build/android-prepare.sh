#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin) so that their classes
# are on every class path, and runs aapt over the app's and the AARs' resources: R for the app and for
# each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
pkg=$1; framework=$2
T=target; gen=$T/generated-sources/r
# unzip exits 11 where an archive holds nothing but the excluded META-INF/
unpack() { unzip -qqo "$@" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
rm -rf "$T/aar" "$gen"; mkdir -p "$T/aar" "$T/classes" "$gen"
res=(-S src/main/res); extra=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unpack "$d/classes.jar" -d "$T/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unpack "$j" -d "$T/classes"; fi; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extras=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --custom-package "$pkg" ${extras:+--extra-packages "$extras"} -F "$T/resources.ap_"
# The first commit keeps its own Manifest.java (the permission constants).
rm -f "$gen/${pkg//.//}/Manifest.java"
