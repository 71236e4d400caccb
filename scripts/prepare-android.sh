#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res for aapt), then runs
# aapt once over the app's resources and the AARs' resources. Called by the pom.
# Arguments: project folder, target folder, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

unpack_classes() {  # aar folder, destination class folder
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  rm -rf "$2/META-INF"
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # aapt1 does not know AAPT2's <id name="x"/> shorthand
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  unpack_classes "$dir" "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] && continue
  dir=$unpacked/test-$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  unpack_classes "$dir" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
# The app's own R.java is checked in with fixed numbers; aapt's copy of it goes into the
# androidx.appcompat package instead, beside the library R classes.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/aapt" \
  --custom-package androidx.appcompat --extra-packages "$extra" \
  -F "$target/and2panes.ap_"
