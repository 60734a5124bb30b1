#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path, and has Debian's aapt compile this app's
# resources with the libraries': R for each package that the code names, target/resources.ap_, and
# the test_config.properties through which Robolectric finds them. $1 is aapt's framework apk.
set -e
cd "$(dirname "$0")"
base=$PWD
out=$base/target
packages=com.talvivia.android.solo.locker.theme
lib_res=()
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    case $(basename "$aar") in
        androidx.test.*) classes=$out/test-classes ;;   # Robolectric's own AARs
        *) classes=$out/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        lib_res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${lib_res[@]}" \
    -I "$1" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.talvivia.android.solo.locker.lockertheme.Mechanical
PROPERTIES
