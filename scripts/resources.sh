#!/usr/bin/env bash
# The resource step of the build (run by Maven at generate-sources):
# unpacks each AAR (classes into target/classes, res/ beside), links src/main/res with the AARs' resources
# through Debian's aapt into R.java and the resource package, and writes the test_config.properties that
# Robolectric reads to find them.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar" "$target/assets" "$target/test-classes/com/android/tools"
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"

res_args=()
[ -d "$top/src/main/res" ] && res_args+=(-S "$top/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'AndroidManifest.xml' 'res/*' 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    fi
    if [ -d "$dir/res" ]; then
      # aapt v1 with an API-29 framework: ids written as <id name=".."/> and the API-31 attribute lStar
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/android:lStar/d'
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# app packages whose files use a bare R
packages+=(app.airplay app.cast2 app.control2 app.remotecontrol2 app.session app.video.session runtime.tasks unnamed)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  -F "$target/resources.ap_" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.teltetix.mirrorbros
EOF
