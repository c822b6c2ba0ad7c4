#!/usr/bin/env bash
# Run by the build in target/: unpacks each AAR into its own folder, puts its classes on the class
# path, and runs aapt over the app's res and every AAR's res to make R and the resource package
# that Robolectric loads. Arguments: the project folder and the framework-res.apk to compile against.
set -euo pipefail
base=$1
framework=$2
rm -rf unpacked
mkdir -p classes test-classes/com/android/tools generated-sources/r
for scope in main test; do
  out=classes
  [ $scope = test ] && out=test-classes
  for f in aar/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=unpacked/$scope/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d $out
    done
  done
done
res=()
pkgs=()
for d in unpacked/main/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F app.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.ap_
android_custom_package=com.studio.sang.videodownloaderforfacebook
PROPS
