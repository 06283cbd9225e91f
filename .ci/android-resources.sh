#!/usr/bin/env bash
# Build step run by Maven (pom.xml): unpacks the aar dependencies, the classes of the app's ones into
# target/classes and those of test-only ones into target/test-classes, then makes R.java (the app's
# package plus each aar's own package and com.chanven.lib.cptr) and target/resources.ap_ with aapt,
# and tells Robolectric where they are.
set -euo pipefail
target=$1
framework_res=$2
base=$(cd "$target/.." && pwd)
rdir="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp" "$rdir"

res=(-S "$base/src/main/res")
packages=com.chanven.lib.cptr
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/unpacked/$name"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  classes="$target/test-classes"
  if [ -e "$target/aar/main/$name.aar" ]; then
    classes="$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework_res" \
  -J "$rdir" -F "$target/resources.ap_" --extra-packages "$packages" "${res[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tiantian.joy.android
PROPS
