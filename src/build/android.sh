#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run in generate-sources (pom.xml):
# unzips the AARs (their classes into target/classes, test-scope ones into target/test-classes),
# makes R for the app and each library package plus target/resources.ap_ with aapt, writes
# Robolectric's test_config.properties and builds the JNI stand-ins of stubs/jni.
# Arguments: java.home, the folder for the JNI libraries.
set -euo pipefail
cd "$(dirname "$0")/../.."
java_home=$1 jni=$2 t=target
res=(-S src/main/res) pkgs=()
unpack() {
  for aar in "$t/aars/$1"/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" "$2" && unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    if [ "$1" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
    if [ "$1" = main ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
}
unpack main $t/classes
unpack test $t/test-classes
mkdir -p $t/generated-sources/r
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p $t/test-classes/com/android/tools "$jni"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=in.privivik.litestar
PROPS
for c in stubs/jni/*.c; do
  gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$jni/lib$(basename "$c" .c).so" "$c"
done
