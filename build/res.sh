#!/bin/bash
# Unpacks the support libraries' classes into target/classes and compiles the resources with aapt.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  # unzip exits 11 when a jar has no META-INF to leave out
  if [ -f $d/classes.jar ]; then (cd $T/classes && unzip -qo ../aar/$(basename $d)/classes.jar -x 'META-INF/*' || [ $? -eq 11 ]); fi
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages ${P#:}
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" >> $T/test-classes/com/android/tools/test_config.properties
echo "android_custom_package=com.lanlafen.android" >> $T/test-classes/com/android/tools/test_config.properties
