#!/usr/bin/env bash
# What Maven can't do for an Android app, run by pom.xml before compiling:
# - unpacks each AAR in target/aars: its classes.jar into target/aar-classes and target/classes
#   (the output folder, which the compilers and the tests read), its res/ for aapt;
# - edits copies of the AARs' resources where Debian's aapt 1 can't read them;
# - runs aapt: R classes for the app and every AAR package with resources into
#   target/generated-sources/r, and the resource package target/resources.ap_ that Robolectric loads
#   through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target

rm -rf $t/aar $t/aar-classes $t/generated-sources/r

mkdir -p $t/aar $t/classes $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $t/aar-classes -x 'META-INF/*.MF' 2>/dev/null
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

cp -r $t/aar-classes/. $t/classes/

# The four edits aapt 1 needs: <id> items, format on android: translation attrs, values-v31 of the
# splash screen, android:lStar (API 31) in ColorStateListItem.
find $t/aar -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:\(translation[XYZ]\)"/<attr name="android:\1"/g' \
    -e 's/<attr name="android:\(translation[XYZ]\)" format="[^"]*"/<attr name="android:\1"/g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
rm -rf $t/aar/core-splashscreen-*/res/values-v31

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# The framework-res.apk of API 29 lacks android:lStar (API 31), so it was taken out of
# ColorStateListItem above; ColorStateListInflaterCompat still reads it: put it back into each R
# under its framework id, in id order, as the Android build writes it.
find $t/generated-sources/r -name R.java -exec sed -i \
    -e '/int\[\] ColorStateListItem = {/,/};/ s/0x0101031f, /0x0101031f, 0x01010647, /' \
    -e 's/ColorStateListItem_alpha = 2;/ColorStateListItem_alpha = 3;/' \
    -e 's/ColorStateListItem_lStar = 3;/ColorStateListItem_lStar = 4;\n        public static final int ColorStateListItem_android_lStar = 2;/' {} +

mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.alletia.optimus
PROPS
