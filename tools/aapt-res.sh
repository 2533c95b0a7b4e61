#!/usr/bin/env bash
# Build Android resources with Debian's aapt (v1):
#   - R.java for the app package and for every unpacked AAR's package (R.txt not empty)
#   - target/resources.ap_ (binary manifest + resources.arsc + compiled res/) for Robolectric
# usage: aapt-res.sh <project basedir> <build dir>
set -euo pipefail
BASE=$1
BUILD=$2
AARS=$BUILD/aars
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

# unpack each AAR file (copied by maven-dependency-plugin) into its own folder
unpack_all() { # <dir of .aar files> <dest root>
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); mkdir -p "$2/$n"
    if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$2/$n"; else (cd "$2/$n" && jar xf "$f"); fi
  done
}
unpack_all "$BUILD/aar-files/main" "$AARS"
unpack_all "$BUILD/aar-files/test" "$BUILD/test-aars"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")

# -S: app res first (highest priority), then each AAR's res (overlays, auto-added)
res_args=()
[ -d "$BASE/src/main/res" ] && res_args+=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] || { [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; }; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  fi
done
extra=$(printf "%s\n" "${pkgs[@]}" com.obvezo.lib.core | sort -u | paste -sd: -)

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$APK"
