#!/usr/bin/env bash
# Android pre-build step run by exec-maven-plugin in generate-sources (see pom.xml).
# env: AAPT FRAMEWORK_APK MANIFEST APP_RES TARGET CLASSES TEST_CLASSES GEN_R RES_APK
set -euo pipefail

command -v "$AAPT" >/dev/null || { echo "aapt not found: install it: apt-get install aapt android-framework-res (.ci/run does)" >&2; exit 1; }
[ -f "$FRAMEWORK_APK" ] || { echo "$FRAMEWORK_APK missing: apt-get install android-framework-res (.ci/run does)" >&2; exit 1; }

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qqo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
  rm -rf "$2/META-INF"
}

# 1. unpack AARs (skipped when already unpacked from the same file)
unpack_all() { # aar-files-dir unpack-root classes-dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$2/$n"
    if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"
      extract "$f" "$d"
      # 2. their classes go where javac, surefire and exec:java already look
      for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$3"; done
      touch "$d/.stamp"
    fi
  done
}
unpack_all "$TARGET/aar-files/main" "$TARGET/aar" "$CLASSES"
unpack_all "$TARGET/aar-files/test" "$TARGET/aar-test" "$TEST_CLASSES"

# 3. aapt: app res first (aapt v1: the first -S wins), then libraries that depend on others,
#    then the rest in name order
order="com.android.support.design com.android.support.appcompat-v7 in.srain.cube.ultra-ptr"
libs=()
for n in $order; do [ -d "$TARGET/aar/$n" ] && libs+=("$n"); done
for d in $(ls "$TARGET/aar" 2>/dev/null | sort); do
  case " $order " in *" $d "*) continue;; esac
  libs+=("$d")
done
res_args=(-S "$APP_RES")
pkgs=()
for n in ${libs[@]+"${libs[@]}"}; do
  dir="$TARGET/aar/$n"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # each AAR's classes refer to <its package>.R, which an AAR does not ship: generate it
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra_args=()
[ ${#pkgs[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
asset_args=()
assets="$(dirname "$MANIFEST")/assets"
[ -d "$assets" ] && asset_args=(-A "$assets")

# up to date? (nothing in the inputs newer than the last output): skip, so javac sees no change
if [ -f "$RES_APK" ] && [ -d "$GEN_R" ] && [ "$0" -ot "$RES_APK" ] && [ "$MANIFEST" -ot "$RES_APK" ] &&
   [ -z "$(find "$APP_RES" ${asset_args[@]+"${asset_args[1]}"} "$TARGET/aar" -newer "$RES_APK" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
rm -rf "$GEN_R"; mkdir -p "$GEN_R"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_APK" "${res_args[@]}" "${asset_args[@]}" \
  "${extra_args[@]}" -J "$GEN_R" -F "$RES_APK"
