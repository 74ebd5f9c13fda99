#!/bin/bash
# Merges the unpacked AARs: classes into target/aar-classes, resources through aapt into R.java and an .ap_ file.
set -e
cd "$(dirname "$0")"
T=${1:-target}
rm -rf $T/aar-classes $T/generated-sources/r; mkdir -p $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
rm -rf $T/aar-x; for a in $T/aar/*.aar; do n=$(basename "$a" .aar); mkdir -p $T/aar-x/$n; unzip -qo "$a" -d $T/aar-x/$n; done
# aapt (v1) knows <item type="id"> but not the short <id> tag of newer AARs
find $T/aar-x -path "*/res/values*/*.xml" -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
# and wants @+id where a layout refers to an id defined further down
find $T/aar-x -path "*/res/layout*/*.xml" -exec sed -i 's#"@id/#"@+id/#g' {} +
res=(-S src/main/res -A src/main/assets); pkgs=()
for d in $T/aar-x/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in android.support.*) continue;; esac  # old support library: classes only, its resources clash with androidx
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_custom_package=com.bb.zhzx
P
