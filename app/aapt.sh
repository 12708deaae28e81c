#!/bin/sh
# Generates R.java for the app, the library package and every AAR (same ids), packs the
# resources into target/resources.ap_ and tells Robolectric where to find them.
set -e
cd "$(dirname "$0")"
root=..
libs=$root/libs/target
res="-S $root/src/main/res"
pkgs=com.elrilin.vgcollectiontracker.library
# the app's own assets and the chart scripts that libs/ fetched
rm -rf target/assets && mkdir -p target/assets
cp -r $root/src/main/assets/. $libs/assets/. target/assets/
for d in "$libs"/*/; do
	[ "$(basename "$d")" = monitor ] && continue
	[ -f "$d/AndroidManifest.xml" ] || continue
	[ -d "$d/res" ] && res="$res -S $d/res"
	pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M $root/src/main/AndroidManifest.xml $res -A target/assets \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
	-J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/target/resources.ap_
android_merged_manifest=$(cd $root && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.elrilin.vgcollectiontrackergratis
PROPS
