#!/bin/bash
# Unpacks the support library's classes into the build's classes and compiles res/ with aapt (R.java and the resource apk).
# Argument: the build directory (target by default).
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do unzip -qo -p "$a" classes.jar > $T/aar/tmp.jar && unzip -qo $T/aar/tmp.jar -d $T/classes -x 'META-INF/*'; done
for a in $T/aar-test/*.aar; do unzip -qo -p "$a" classes.jar > $T/aar-test/tmp.jar && unzip -qo $T/aar-test/tmp.jar -d $T/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.dranenia.hh
P
