#!/usr/bin/env bash
# Puts each unpacked AAR's classes into target/classes (Maven puts no AAR on a class path), then
# makes R for the app and for every unpacked AAR's package with Debian's aapt, and the resource
# package (target/app.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
mkdir -p "$out"
res_args=(-S src/main/res)
packages=()
mkdir -p target/classes
for aar in target/aar/*.aar target/test-aar/*.aar; do
  [ -d "${aar%.aar}" ] && [ "${aar%.aar}" -nt "$aar" ] && continue
  rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "../../../$aar")
done
for dir in target/aar/*/; do
  [ target/classes/.aar-classes -nt "$dir/classes.jar" ] || (cd target/classes && jar xf "../../$dir/classes.jar")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
touch target/classes/.aar-classes
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.alnovel.android.smoothcam --extra-packages "$extra" \
  -F target/app.ap_
