#!/bin/sh
# Run by Maven (generate-sources) with $1 = target dir, after every AAR was copied to $1/aar/:
# AAR classes into target/classes, R.java and resources.ap_ from aapt over the app's and the
# libraries' resources, and Robolectric's test_config.properties.
set -e
T=$1
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES="-S src/main/res"; PKGS=""; : > "$T/aar/enum-attrs"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -s "$d"/R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"
  [ -d "$d"/res ] || continue
  RES="$RES -S $d/res"
  # aapt 1 rejects <id name=".."/> (aapt2 syntax), android:lStar (API 31, newer than Debian's
  # framework-res: a local attr keeps R.styleable.*_android_lStar) and an enum/flag attr that
  # another library defines again (the first is kept).
  for f in $(find "$d"/res -path '*/values*' -name '*.xml'); do
    awk -v S="$T/aar/enum-attrs" 'BEGIN { while ((getline l < S) > 0) seen[l] = 1 }
      /<attr name="android:lStar"\/>/ { print "<attr name=\"android_lStar\" format=\"float\"/>"; next }
      /android:lStar/ { next }
      skip { if (/<\/attr>/) skip = 0; next }
      /<attr [^>]*[^\/]>[ \t]*$/ { match($0, /name="[^"]*"/); n = substr($0, RSTART + 6, RLENGTH - 7)
        if (n in seen) { print "<attr name=\"" n "\"/>"; skip = 1; next } else print n >> S }
      { gsub(/<id name=/, "<item type=\"id\" name="); print }' "$f" > "$f.tmp"
    mv "$f.tmp" "$f"
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
