#!/usr/bin/env bash
# aapt (Debian's aapt 1, package 'aapt') links the app's res + every AAR's res into one resource table:
#  - OUT/generated-sources/r        R.java for every main AAR package (--extra-packages); the app's own
#                                   R (com.belvofen.vpn) is the committed one, its ids pinned by public.xml
#  - OUT/generated-test-sources/r   R.java for test-only AAR packages (same ids: same aapt run)
#  - OUT/resources.ap_              binary resources apk Robolectric loads (binary resource mode)
#  - OUT/generated-test-resources/robolectric/com/android/tools/test_config.properties
# usage: aapt.sh <project root> <app build dir>
set -euo pipefail
ROOT=$(cd "$1" && pwd); mkdir -p "$2"; OUT=$(cd "$2" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
MANIFEST=${APP_MANIFEST:-$ROOT/src/main/AndroidManifest.xml}
rm -rf "$OUT/generated-sources/r" "$OUT/generated-test-sources/r" "$OUT/aapt-res"
mkdir -p "$OUT/generated-sources/r" "$OUT/generated-test-sources/r" "$OUT/generated-test-resources/robolectric/com/android/tools"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
# framework attrs aapt can resolve (-I); AAR res naming newer android: attrs (API 30+, e.g. lStar,
# windowSplashScreen*) would fail to link against this API-29 framework-res, so they are dropped
FW_ATTRS=$(aapt dump resources "$FRAMEWORK" | sed -n 's#.* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u)
RES_ARGS=(); [ -d "$ROOT/src/main/res" ] && [ -z "${NO_APP_RES:-}" ] && RES_ARGS=(-S "$ROOT/src/main/res")
MAIN_PKGS=(); TEST_PKGS=(); LIB_RES=()
for kind in main test; do
  dir=$ROOT/android-libs/target/aar; [ $kind = test ] && dir=$ROOT/android-test-libs/target/aar
  for lib in "$dir"/*/; do
    p=$(pkg_of "$lib/AndroidManifest.xml")
    [ $kind = main ] && MAIN_PKGS+=("$p") || TEST_PKGS+=("$p")
    if [ -d "$lib/res" ]; then
      cp=$OUT/aapt-res/$(basename "$lib"); mkdir -p "$cp"; cp -r "$lib/res" "$cp/"
      RES_ARGS+=(-S "$cp/res"); LIB_RES+=("$cp/res")
    fi
  done
done
USED=$(grep -rhoE '(name="android:[A-Za-z0-9_]+"| android:[A-Za-z0-9_]+=)' "${LIB_RES[@]}" | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u)
UNKNOWN=$(comm -13 <(echo "$FW_ATTRS") <(echo "$USED") | paste -sd'|' -)
# edits with perl (in Debian's essential perl-base): <item>/<attr> may span lines
PERL='s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;'   # aapt2-only syntax for aapt 1
if [ -n "$UNKNOWN" ]; then
  PERL+='s#<(item|attr) name="android:(?:'"$UNKNOWN"')"[^>]*?(?:/>|>.*?</\1>)##gs; s# android:(?:'"$UNKNOWN"')="[^"]*"##g;'
fi
{ grep -rlE '<id name=|android:' "${LIB_RES[@]}" || true; } | xargs -r perl -0pi -e "$PERL"
EXTRA=$(IFS=:; echo "${MAIN_PKGS[*]}:${TEST_PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
for p in "${TEST_PKGS[@]}"; do d=${p//.//}; mkdir -p "$OUT/generated-test-sources/r/$d"; mv "$OUT/generated-sources/r/$d/R.java" "$OUT/generated-test-sources/r/$d/"; done
APP_PKG=$(pkg_of "$MANIFEST")
rm -f "$OUT/generated-sources/r/${APP_PKG//.//}/R.java"   # the committed R holds the app's ids
cat > "$OUT/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOP
