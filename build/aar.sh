#!/bin/bash
# puts each Android library's classes on the class path, runs aapt on the app's and the support libraries' resources and builds the native stand-in
set -e
mkdir -p target/classes/com/android/tools target/generated-sources/r; res=(); pkgs=()
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in android.support.*|com.bumptech.glide) pkgs+=("$pkg"); [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ $( [ -d src/main/assets ] && echo -A src/main/assets )
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
# the native stand-in of the picture engine (stubs/native), on the library path of runs and tests
mkdir -p target/native
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" stubs/native/screensaver.c -o target/native/libscreensaver.so
