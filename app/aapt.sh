#!/usr/bin/env bash
# Makes R (for the app and each library package) and the resource package from src/main/res and
# the libraries' res and assets, and writes the file through which Robolectric finds them.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
libs=$root/android-libs/target
out=$app/target
rm -rf "$out/java-src" "$out/generated-sources/r" "$out/assets"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/assets"
# The app's assets with the libraries' (the icon fonts among them).
cp -r "$root/src/main/assets/." "$libs"/unpacked/*/assets/. "$out/assets/"
lib_res=()
for dir in "$libs"/res/*/; do lib_res+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${lib_res[@]}" -A "$out/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(cat "$libs/packages.txt")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=co.pridevia.cooking
PROPS
