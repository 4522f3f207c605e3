#!/usr/bin/env bash
# Android build step for Maven, run by exec-maven-plugin in generate-sources right after
# maven-dependency-plugin copied the AARs to target/aar/main and target/aar/test:
#   1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#      target/test-classes (test-only AARs such as androidx.test:monitor);
#   2. runs Debian's aapt (aapt1) on src/main/res + every AAR's res/ and writes R.java for the
#      app package and for every AAR package that has resources, plus a binary resource apk;
#   3. writes com/android/tools/test_config.properties, which Robolectric reads.
# Usage: android-res.sh <basedir> <app package> <android-all jar>
# Needs: apt-get install aapt android-framework-res   (and a JDK's javap)
# R.java files go to target/generated-sources/r/aapt/<package path>/R.java (source root:
# target/generated-sources/r): the extra "aapt/" level lets a maven-compiler-plugin
# <exclude>androidx/cardview/R.java</exclude> drop a hand-written src R.java of the same package
# without also dropping the generated one (javac does not care where a listed file sits).
set -euo pipefail
export LC_ALL=C

BASE=$(cd "${1:?basedir}" && pwd)
APP_PKG=${2:?app package}
ANDROID_ALL=${3:?android-all jar}
T=$BASE/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FW_API=${ANDROID_FRAMEWORK_API:-29}          # API level of that framework-res.apk (bookworm: 29)
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
UNP=$T/aar-unpacked
RDIR=$T/generated-sources/r/aapt
OUT=$T/android

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian packages aapt and android-framework-res" >&2; exit 1
fi

rm -rf "$UNP" "$T/generated-sources/r" "$OUT"
mkdir -p "$UNP" "$RDIR" "$OUT" "$T/classes" "$T/test-classes"

uz() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; }   # exit 11 = a pattern matched nothing

res_args=()
pkgs=()

unpack() {  # <aar> <class output dir>
  local aar=$1 dest=$2 d pkg q j
  d=$UNP/$(basename "$aar" .aar)
  mkdir -p "$d"
  uz "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    uz "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
               'module-info.class' 'META-INF/versions/*' -d "$dest"
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || return 0

  # drop res/*-vNN folders above the API level of framework-res.apk: they use framework
  # resources aapt cannot see (material: @android:color/system_neutral1_1000, API 31)
  for q in "$d"/res/*-v*; do
    if [[ $q =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] > FW_API )); then rm -rf "$q"; fi
  done
  # AAR res is written for aapt2; rewrite what aapt1 rejects:
  #   <id name="x"/>                          -> <item type="id" name="x"/>
  #   <attr format="float" name="android:y"/> -> <attr name="android:y"/>
  #   <dimen name="z">30%</dimen>             -> <item name="z" type="dimen" format="fraction">30%</item>
  #   "@id/x" used before its "@+id/x"        -> "@+id/x"   (layouts etc.)
  #   <macro name="m">v</macro> + "@macro/m"  -> v inlined  (material >= 1.9)
  find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<dimen\s+name="([^"]+)">\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  ' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
  find "$d/res" -name '*.xml' -print0 | xargs -0 perl -e '
    my (%m, %t);
    for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $t{$f} = <$h>;
      $m{$1} = $2 while $t{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg; }
    exit 0 unless %m;
    my $sub = sub { my $s = shift;
      1 while $s =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1\n"}e; $s };
    for my $f (@ARGV) { my $s = $t{$f};
      $s =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}sg; $s = $sub->($s);
      if ($s ne $t{$f}) { open my $h, ">", $f or die; print $h $s; } }'

  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  res_args+=(-S "$d/res")
  pkgs+=("$pkg")
}

shopt -s nullglob
for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do unpack "$aar" "$T/test-classes"; done
# next build copies afresh, so an AAR of a version no longer used does not linger
rm -rf "$T/aar"

# Framework attrs newer than framework-res.apk that the res uses (androidx.core >= 1.7:
# android:lStar, API 31): a stub "android" package holding just those attrs, each with its
# real public id taken from android-all's android.R$attr, is passed as a second -I.
"$AAPT" dump resources "$FW" 2>/dev/null | grep -o 'android:attr/[A-Za-z0-9_]*' \
  | sed 's#android:attr/##' | sort -u > "$OUT/fw-attrs.txt"
grep -rhoIE --include='*.xml' 'android:[A-Za-z0-9_]+' "$BASE/src/main/res" "$UNP" 2>/dev/null \
  | sed 's/^android://' | sort -u | comm -23 - "$OUT/fw-attrs.txt" > "$OUT/attrs-missing.txt" || true
javap -constants -cp "$ANDROID_ALL" 'android.R$attr' \
  | sed -n 's/.* static final int \([A-Za-z0-9_]*\) = \(-\?[0-9]*\);/\1 \2/p' \
  | sort -k1,1 | join - "$OUT/attrs-missing.txt" > "$OUT/attrs-stub.txt" || true
stub=()
if [ -s "$OUT/attrs-stub.txt" ]; then
  mkdir -p "$OUT/fw-stub/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$OUT/fw-stub/AndroidManifest.xml"
  { echo '<resources>'
    while read -r name id; do
      printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$name"
      printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$id"
    done < "$OUT/attrs-stub.txt"
    echo '</resources>'; } > "$OUT/fw-stub/res/values/attrs.xml"
  "$AAPT" package -f -x -M "$OUT/fw-stub/AndroidManifest.xml" -S "$OUT/fw-stub/res" \
    -F "$OUT/fw-stub.apk"
  stub=(-I "$OUT/fw-stub.apk")
  echo "android-res.sh: framework attr stub: $(cut -d' ' -f1 "$OUT/attrs-stub.txt" | tr '\n' ' ')"
fi

app_res=()
[ -d "$BASE/src/main/res" ] && app_res=(-S "$BASE/src/main/res")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")

# -S order = precedence (first wins): the app's res, then the AARs (alphabetical)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${app_res[@]}" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FW" "${stub[@]}" \
  -J "$RDIR" \
  -F "$OUT/resources.ap_" \
  --extra-packages "$extra" \
  2> >(grep -v 'is beyond type entryCount' >&2)
{ set +x; } 2>/dev/null
# aapt1 writes javadoc for every styleable into each R.java (34 files, ~80 MB here): drop it
find "$RDIR" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +

# RxJava's platform check loads android.os.Build$VERSION through the system class loader, outside
# Robolectric's sandbox, where android-all's own class cannot initialise (it calls native code).
# Tests and the start command put this one class ahead of android-all on their class path; inside
# the sandbox android-all's class is loaded as before.
mkdir -p "$OUT/platform-stub-src/android/os" "$OUT/platform-stub/android/os"
echo 'package android.os; public class Build { public static class VERSION { public static final int SDK_INT = 35; } }' \
  > "$OUT/platform-stub-src/android/os/Build.java"
javac -d "$OUT/platform-stub-src" "$OUT/platform-stub-src/android/os/Build.java"
cp "$OUT/platform-stub-src/android/os/Build\$VERSION.class" "$OUT/platform-stub/android/os/"

# Robolectric's "build system API" (RobolectricTestRunner reads it from the class path):
# the manifest as text XML, the binary resources from aapt's apk
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: R.java for $APP_PKG + ${#pkgs[@]} library packages"
