#!/usr/bin/env bash
# Called by pom.xml (generate-sources): puts the AARs' classes on the class path and links the
# resources with aapt2, keeping the ids of the committed R classes.  $1 = the android jar to link against.
set -euo pipefail
cd "$(dirname "$0")"
T=${2:-target}; AARS=$T/aars; OUT=$T/res-compiled; GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $OUT $GEN
rm -f $OUT/*.zip
links=(); packages=()
for aar in $AARS/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$pkg" != androidx.recyclerview ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $OUT/$name.zip
    links+=(-R $OUT/$name.zip)
  fi
done
aapt2 compile --dir src/main/res -o $OUT/app.zip

# Stable ids: every entry of the committed R classes, styleable aside.
P=com.jalbevel.fruitvegonlinemobile1
for r in src/main/java/com/jalbevel/fruitvegonlinemobile1/R.java src/main/java/androidx/recyclerview/R.java \
         src/main/java/androidx/test/core/R.java; do
  awk -v P=$P '/static final class/ { type=$5 }
    type != "styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
      name=$4; if (type == "style") gsub("_", ".", name)
      printf "%s:%s/%s = 0x%08x\n", P, type, name, $6 }' "$r"
done > $T/stable-ids.txt

extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/resources.ap_ -I "$1" --manifest src/main/AndroidManifest.xml "${links[@]}" -R $OUT/app.zip \
  --auto-add-overlay --java $GEN --extra-packages "$extra" --stable-ids $T/stable-ids.txt > $T/aapt2.log 2>&1 \
  || { grep -v "Unknown chunk type '200'" $T/aapt2.log >&2; echo "aapt2 link failed" >&2; exit 1; }
rm -f $GEN/com/jalbevel/fruitvegonlinemobile1/R.java $GEN/androidx/recyclerview/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$P
EOF
