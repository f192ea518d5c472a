#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root, after the AARs are copied to target/aars
# and target/test-aars: unpacks each AAR, puts its classes on the class path, makes R and the
# resource package with Debian's aapt, and writes the file through which Robolectric finds them.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
unpack() { # aar, folder whose class path takes its jars
    local d="$t/aar/$(basename "$1" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$1")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j" && rm -rf META-INF)
    done
    return 0
}
res=()
packages=()
for a in "$t"/aars/*.aar; do
    unpack "$a" "$t/classes"
    d="$t/aar/$(basename "$a" .aar)"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for a in "$t"/test-aars/*.aar; do
    [ -f "$a" ] && unpack "$a" "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mw.tiger.happy
PROPS
