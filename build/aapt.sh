#!/usr/bin/env bash
# Makes R (and R2) for the app's package, every package that imports an R of its own and every
# AAR's package, with Debian's aapt; packs the resources into target/resources.ap_ for Robolectric.
# Usage: aapt.sh BASEDIR TARGET FRAMEWORK_RES EXTRA_PACKAGES
set -euo pipefail
base=$1; target=$2; fw=$3; extra=$4
# each AAR: unpacked into target/aar/NAME, its classes.jar (and libs/*.jar) into target/classes
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$d"
  fi
done
# test-only AARs (androidx.test for Robolectric): their classes into target/test-classes
mkdir -p "$target/test-classes"
for f in "$target"/aar-test-files/*.aar; do
  [ -e "$f" ] && [ ! -e "$target/aar-files/$(basename "$f")" ] || continue
  unzip -p "$f" classes.jar > "$target/test-aar.jar" && unzip -q -o "$target/test-aar.jar" -x 'META-INF/*' -d "$target/test-classes"
done
rm -f "$target/test-aar.jar"
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
res_args=(-S "$base/src/main/res")
pkgs=$extra
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
# assets for Robolectric: the app's and the AARs' (threetenabp's TZDB.dat) in one folder
assets=$target/merged-assets; rm -rf "$assets"; mkdir -p "$assets"
for d in "$target"/aar/*/assets "$base/src/main/assets"; do
  if [ -d "$d" ]; then cp -r "$d/." "$assets/"; fi
done
asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" -I "$fw" \
  --extra-packages "$pkgs" -J "$gen" -F "$target/resources.ap_"
python3 "$base/build/rfilter.py" "$gen" "$target"/aar/*/
# R2: ButterKnife's name for the same ids, where the code imports one
for p in com/zennoria/meeting/app; do
  sed 's/public final class R {/public final class R2 {/' "$gen/$p/R.java" > "$gen/$p/R2.java"
done
# Robolectric finds the app's manifest and resources through this file
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.alnedex.im
PROPS
