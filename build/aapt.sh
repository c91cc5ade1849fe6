#!/bin/sh
# Packages src/main/res and the manifest with aapt, keeping the ids of the committed R.java
# (through a public.xml written into a copy of res/), and writes Robolectric's test_config.
set -e
B=${1:-target}
R=src/main/java/com/prinovik/android/lycheepark/R.java
T=$B/res
rm -rf $T && mkdir -p $B && cp -r src/main/res $T
pub=$T/values/public.xml
echo '<?xml version="1.0" encoding="utf-8"?>' > $pub
echo '<resources>' >> $pub
awk '/public static final class/ {t=$5} /public static final int / && t != "styleable" {
	n=$5; v=$7; sub(/;/, "", v); printf "%s %s %x\n", t, n, v }' $R |
while read t n v; do
	case $t in
	id) echo "<item type=\"id\" name=\"$n\"/>" >> $pub; found=1 ;;
	anim|drawable|layout) found=$(ls $T/$t*/$n.* 2>/dev/null | head -1) ;;
	*) found=$(grep -l "<$t name=\"$n\"" $T/values/*.xml 2>/dev/null | head -1) ;;
	esac
	[ -n "$found" ] && echo "<public type=\"$t\" name=\"$n\" id=\"0x$v\"/>" >> $pub
	found=
done
echo '</resources>' >> $pub
aapt package -f -M src/main/AndroidManifest.xml -S $T \
	-I /usr/share/android-framework-res/framework-res.apk -F $B/app.ap_
mkdir -p $B/test-config/com/android/tools
cat > $B/test-config/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$B/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.prinovik.android.lycheepark
P
