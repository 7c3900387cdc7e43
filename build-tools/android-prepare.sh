#!/usr/bin/env bash
# Run by the build (generate-sources), in target/aar where the AARs were copied:
# puts each AAR's classes on the class path, and makes app.ads.R (with the R classes of the
# AARs whose only resources are ids) and the resource apk with Debian's aapt.
# Arguments: class output dir, R source dir, project dir, resource apk path.
set -euo pipefail
classes=$1 gen=$2 base=$3 apk=$4
res_dirs=() packages=()
tmp=$(mktemp)
for aar in *.aar; do
  name=${aar%.aar}
  unzip -p "$aar" classes.jar > "$tmp"
  unzip -oq "$tmp" -x 'META-INF/*' -d "$classes"
  if [ "$(unzip -Z1 "$aar" | grep '^res/.*[^/]$' || true)" = "res/values/values.xml" ]; then
    unzip -oq "$aar" res/values/values.xml -d "$name"
    # aapt reads ids only in the <item type="id"> form.
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$name/res/values/values.xml"
    res_dirs+=(-S "$name/res")
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
  fi
done
rm -f "$tmp"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" \
  --auto-add-overlay --extra-packages "$extra" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk" --custom-package app.ads
