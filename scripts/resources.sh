#!/usr/bin/env bash
# Makes the AAR dependencies usable in one Maven module and runs Debian's aapt:
#  - unzips each AAR copied to target/aar-files and puts its classes.jar into target/classes;
#  - patches the AARs' values for aapt v1;
#  - generates R (app + the library packages that read their own R) and target/resources.ap_;
#  - writes Robolectric's test_config.properties.
set -euo pipefail
PKG="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
AARS="$T/aar-files"
OUT="$T/aar"
GEN="$T/generated-sources/aapt"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$OUT" "$T/classes" "$GEN" "$T/test-classes/com/android/tools" "$T/empty-assets"

# Skip all work when neither the AAR set nor the app's resources changed.
STAMP_NEW=$( (ls -1 "$AARS"; find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" -type f -exec md5sum {} + 2>/dev/null | sort) | md5sum | cut -d' ' -f1)
if [ -f "$T/resources.stamp" ] && [ "$(cat "$T/resources.stamp")" = "$STAMP_NEW" ] && [ -f "$T/resources.ap_" ] && [ -d "$GEN/${PKG//.//}" ]; then
  echo "resources.sh: up to date"; exit 0
fi

AAR_STAMP=$(ls -1 "$AARS" | md5sum | cut -d' ' -f1)
if [ ! -f "$T/aar.stamp" ] || [ "$(cat "$T/aar.stamp")" != "$AAR_STAMP" ]; then
  rm -rf "$OUT"; mkdir -p "$OUT"
  for aar in "$AARS"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$OUT/$name"
    unzip -q -o "$aar" -d "$OUT/$name"
    if [ -f "$OUT/$name/classes.jar" ]; then
      unzip -q -o "$OUT/$name/classes.jar" -d "$T/classes"
    fi
    if [ -d "$OUT/$name/res" ]; then
      find "$OUT/$name/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
        's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#\s+format="[^"]*"## if /<attr\b[^>]*name="android:/'
    fi
  done
  rm -rf "$T/classes/META-INF"
  echo "$AAR_STAMP" > "$T/aar.stamp"
fi

# Library packages that read their own R class at run time.
EXTRA=()
RES_ARGS=()
for dir in "$OUT"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  lib_pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -f "$dir/classes.jar" ] && [ -n "$lib_pkg" ]; then
    n=$(unzip -p "$dir/classes.jar" | grep -c -a "${lib_pkg//.//}/R\\$" || true)
    if [ "$n" != "0" ]; then EXTRA+=("$lib_pkg"); fi
  fi
done
EXTRA_JOINED=$(IFS=:; echo "${EXTRA[*]}")

ASSETS="$BASE/src/main/assets"; [ -d "$ASSETS" ] || ASSETS="$T/empty-assets"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$ASSETS" -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA_JOINED" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "$STAMP_NEW" > "$T/resources.stamp"
echo "resources.sh: R for $PKG and ${#EXTRA[@]} library packages"
