#!/usr/bin/env bash
# Android resources without Gradle or the Android SDK. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR of the build to
#   target/aar/compile/*.aar  (compile + runtime scope)   and   target/aar/test/*.aar  (test only).
#  1. unzips each AAR to target/aar/<scope>/<groupId>.<artifactId>-<version>/ and puts its classes.jar
#     (and libs/*.jar) on the class path by unzipping it into target/classes (main AARs; javac, kotlinc
#     and surefire all see target/classes) or target/test-classes (test-only AARs such as
#     androidx.test:monitor, which Robolectric needs);
#  2. rewrites the aapt2-only <id name="x"/> in AAR values to <item type="id" name="x"/>;
#  3. builds target/framework-ext.apk (build/framework-ext: the android: attrs of API 30-35 that
#     Debian's API 29 framework-res.apk lacks) when that folder exists;
#  4. runs Debian's aapt over src/main/res + every AAR's res/ (as overlays) against framework-res.apk:
#     R.java for the app and for every library package (--extra-packages, same ids), and
#     target/resources.ap_ (resources.arsc + compiled XML + manifest + assets) that Robolectric loads
#     through src/test/resources/com/android/tools/test_config.properties.
set -euo pipefail
BASEDIR=$1          # ${project.basedir}
TARGET=$2           # ${project.build.directory}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

GEN=$TARGET/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes"

res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
packages=(com.talrovel.librarycalendar)   # the calendar library imports its own R

explode() {      # $1 = x.aar -> unzips it next to itself, prints that folder
  local d=${1%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$1" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  if [ -d "$d/res" ]; then   # aapt2 shorthand that aapt rejects ("Found tag id where item is expected")
    grep -rlZ --include='*.xml' '<id ' "$d/res" 2>/dev/null \
      | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
  fi
  echo "$d"
}

unpack_jars() {  # $1 = exploded aar, $2 = class output dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA "$2/module-info.class"
}

add_res() {      # $1 = exploded aar: its res/ and assets/ go to aapt, its package gets an R
  local d=$1 pkg
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  return 0
}

for a in "$TARGET"/aar/compile/*.aar; do [ -f "$a" ] || continue; d=$(explode "$a"); unpack_jars "$d" "$TARGET/classes"; add_res "$d"; done
for a in "$TARGET"/aar/test/*.aar;    do [ -f "$a" ] || continue; d=$(explode "$a"); unpack_jars "$d" "$TARGET/test-classes"; done

include_args=(-I "$FRAMEWORK_RES")
if [ -d "$BASEDIR/build/framework-ext" ]; then
  "$AAPT" package -f -x -M "$BASEDIR/build/framework-ext/AndroidManifest.xml" \
    -S "$BASEDIR/build/framework-ext/res" -F "$TARGET/framework-ext.apk"
  include_args+=(-I "$TARGET/framework-ext.apk")
fi

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
echo "aapt: $(( ${#res_args[@]} / 2 )) res folders; library R packages: ${extra:-none}"

# aapt prints "ResourceType W ... entry count inconsistent" for the framework-ext include: harmless.
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${include_args[@]}" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$TARGET/resources.ap_" 2> >(grep -v -E 'ResourceType W .*(entry count|beyond type entryCount|is larger than entry count)' >&2)

