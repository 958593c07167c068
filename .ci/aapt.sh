#!/bin/bash
# Unpacks the AARs that Maven copied, then makes R.java (the app's and each library's) and the
# resource apk with Debian's aapt. Called by the build (pom.xml, generate-sources) with target/.
set -e
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/aar-test-classes/com/android/tools"
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar-x/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
done
for a in "$T"/aar-test/*.aar; do
  unzip -p "$a" classes.jar > "$T/monitor.jar" && unzip -qo "$T/monitor.jar" -d "$T/aar-test-classes" -x 'META-INF/*'
done
[ -f src/main/AndroidManifest.xml ] || exit 0
S=(); P=()
for d in "$T"/aar-x/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I "$FW" --auto-add-overlay --extra-packages "$EXTRA" -F "$T/app.ap_"
cat > "$T/aar-test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/app.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.prinerex
PROPS
