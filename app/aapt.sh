#!/bin/bash
# Compile res/ (the app's + every unpacked AAR's) with aapt: R.java for the app package, the project's
# own R packages and each library package that has resources, plus the binary resource apk that
# Robolectric loads via com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
main=../src/main
res=(-S $main/res) pkgs=(com.lzx.camera.angela m.mifan.acase m.mifan.album m.mifan.ui.widget) assets=()
if [ -d $main/assets ]; then assets=(-A $main/assets); fi
for aar in ../libs/target/aar/*/; do
  if [ -n "$(find "$aar/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M $main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath $main/AndroidManifest.xml)
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.lzx.camera
PROPS
