#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR that maven-dependency-plugin copied, put its classes
# where javac and the tests see them and, for the main AARs, compile their res/ with the app's through aapt.
#   unpack-aars.sh main  target/aars       target/classes
#   unpack-aars.sh test  target/test-aars  target/test-classes
set -euo pipefail
kind=$1 from=$2 classes=$3
mkdir -p "$classes"
res=()
for aar in $(find "$from" -name '*.aar' | sort); do
  dir=target/aar/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
[ "$kind" = main ] || exit 0
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.compat:android.support.mediacompat:android.support.transition:com.bumptech.glide:com.telnetro.musicplayer \
  -J target/generated-sources/r -F target/resources.ap_
