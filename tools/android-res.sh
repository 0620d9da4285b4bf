#!/usr/bin/env bash
# Android resource + AAR step for the Maven build (Debian's aapt v1).
# Usage: tools/android-res.sh <project.basedir> <project.build.directory>
# Writes: <build>/classes (classes of the compile-scope AARs), <build>/aar-test-classes (test-scope AARs),
#         <build>/generated-sources/r (R.java of the app and its libraries), <build>/resources.ap_
set -euo pipefail
BASE=$1
OUT=$2
APP_PKG=com.galdarix.uhome.waterheater
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_DIR="$OUT/aar"
GEN="$OUT/generated-sources/r"
APK="$OUT/resources.ap_"
rm -rf "$AAR_DIR" "$GEN" "$OUT/aar-test-classes" "$OUT/aar-test"
mkdir -p "$AAR_DIR" "$GEN" "$OUT/classes" "$OUT/aar-test-classes"

# explode one AAR: $1 = aar file, $2 = dir to unpack it into, $3 = dir to explode its jars into
explode() {
  mkdir -p "$2"
  (cd "$2" && jar xf "$1")
  if [ -f "$2/classes.jar" ]; then (cd "$3" && jar xf "$2/classes.jar"); fi
  for j in "$2"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$3" && jar xf "$j"); fi
  done
}

S_ARGS=()
PKGS=(com.galdarix.uhome.usdk.api)
for f in "$OUT"/aar-files/main/*.aar; do
  [ -f "$f" ] || continue
  d="$AAR_DIR/$(basename "$f" .aar)"
  explode "$f" "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  fi
done
for f in "$OUT"/aar-files/test/*.aar; do
  [ -f "$f" ] || continue
  explode "$f" "$OUT/aar-test/$(basename "$f" .aar)" "$OUT/aar-test-classes"
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/aar-test-classes/META-INF/MANIFEST.MF"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${S_ARGS[@]}" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$APK"
