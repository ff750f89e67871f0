#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks each AAR, puts its classes into target/classes,
# makes R for the app and every AAR package with Debian's aapt, writes the resource apk Robolectric
# loads and the test_config.properties that points Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=()
pkgs=com.telvavio.videoplayerlibrary
for a in $(find target/aar -name '*.aar' | sort); do
    d=${a%.aar}/
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && (cd target/classes && unzip -qo "$base/$j")
    done
    if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
        res+=(-S "$d"res)
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$pkgs" -F target/resources.ap_ -A src/main/assets
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.norterix.fruitsEStore
PROPS
