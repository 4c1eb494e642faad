#!/usr/bin/env bash
# Runs Debian's aapt over the app's res, the com.base.library replacement's res (stubs/res) and every unpacked AAR's
# res: writes R.java for the app and each library package into $3/r, the resource APK to $3/resources.ap_, and the
# test_config.properties that lets Robolectric load them into $4.
set -euo pipefail
root=$1 aars=$2 out=$3 testout=$4
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S "$root/src/main/res" -S "$root/stubs/res")
packages=com.base.library
for dir in "$aars"/*/; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
rm -rf "$out/r" && mkdir -p "$out/r" "$testout/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${args[@]}" --extra-packages "$packages" -J "$out/r" -F "$out/resources.ap_"
cat > "$testout/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.beldanex.funny.gif.maker
PROPS
