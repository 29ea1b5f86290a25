#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the support library AARs that Maven copied
# to target/aar, puts their classes on the class paths (target/classes, and target/test-classes for
# the test AARs), links the app's resources with theirs through aapt into R classes and a resource
# apk, and writes the test_config.properties through which Robolectric reads that apk.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
        androidx.test.*) out=$T/test-classes ;;
        *) out=$T/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
    if [ -d "$dir/res" ]; then RES+=(-S "$dir/res"); fi
done
aapt package -f --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
    -m -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=fortune.launcher.easycontrollauncher
EOF
