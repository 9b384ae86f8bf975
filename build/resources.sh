#!/usr/bin/env bash
# Links the app's resources with each unpacked AAR's (Debian's aapt, API 29 framework),
# writes R for the app and every library package, the resources APK that Robolectric loads,
# and puts each AAR's classes on the class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for f in $T/aar/*.aar; do
  d=${f%.aar}
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    # aapt v1 refuses <id name=".."/>: write it as an item
    if [ -d "$d/res" ]; then
      grep -rl '<id name=' "$d/res" --include='*.xml' | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' || true
    fi
    dest=$T/classes
    case "$d" in *androidx.test_monitor) dest=$T/test-classes;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null; fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.apk --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.apk
android_custom_package=com.britevan.tiacare_covid
P
