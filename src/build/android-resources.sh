#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied under target/aar and target/test-aar,
# puts their classes on the main and test class paths, generates R for the app and the library packages
# with Debian's aapt and packs the resources apk, and tells Robolectric where they are.
set -euo pipefail
cd "$1"
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # $1: folder of AARs, $2: class folder
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | while read -r aar; do
    dir="${aar%.aar}"
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # exit 11: a jar with no entries (umbrella AARs such as support-v4)
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/test-aar" "$T/test-classes"

res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)
packages=com.luminous.pick
[ -d stubs/android/res ] && res+=(-S stubs/android/res)
for manifest in $(find "$T/aar" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$packages"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.prinovan.weldenia
PROPS
