#!/usr/bin/env bash
# Android part of the Maven build: unpacks each AAR's classes into target/classes and runs
# Debian's aapt over the app's and the AARs' resources, giving R.java for every package and
# the resource package target/app.ap_ that Robolectric loads.
# Usage: build-android.sh <target dir> <generated R dir>
set -euo pipefail
target=$1
gen=$2
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$gen"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    # This aapt predates the <id> shorthand and the framework it links against (API 29) has no
    # android:lStar, so ids are rewritten to <item type="id"> and lStar is left out.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#' -e '/android:lStar/d' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$gen" -F "$target/app.ap_"
