#!/usr/bin/env bash
# Writes build/framework-ext/res/values/{attrs,public}.xml: every public android: attr of the
# android-all jar (API 35) that Debian's framework-res.apk (API 29) lacks, at its real id.
# Run once (needs javap from the JDK, aapt, unzip, the android-all jar in ~/.m2); commit the output.
set -euo pipefail
BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
ALL=${1:-$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=$BASEDIR/build/framework-ext/res/values
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
unzip -qo "$ALL" 'android/R$attr.class' -d "$tmp"
javap -constants -cp "$tmp" 'android.R$attr' \
  | sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = (-?[0-9]+);/\1 \2/p' \
  | awk '{printf "%s 0x%08x\n", $1, $2}' | sort > "$tmp/new"
aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | sed -nE 's/.*spec resource (0x0101[0-9a-f]{4}) android:attr\/([A-Za-z0-9_]+):.*/\2 \1/p' | sort > "$tmp/old"
join -v1 "$tmp/new" "$tmp/old" > "$tmp/added"
mkdir -p "$OUT"
{ echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- Public android: attrs added in API 30-35 (ids from android-all 35 android.R.attr), unknown to Debian framework-res (API 29). -->'
  echo '<resources>'
  awk '{ if ($1 == "lStar") printf "  <attr name=\"%s\" format=\"float\" />\n", $1; else printf "  <attr name=\"%s\" />\n", $1 }' "$tmp/added"
  echo '</resources>'; } > "$OUT/attrs.xml"
{ echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '{ printf "  <public type=\"attr\" name=\"%s\" id=\"%s\" />\n", $1, $2 }' "$tmp/added"
  echo '</resources>'; } > "$OUT/public.xml"
echo "$(wc -l < "$tmp/added") attrs written to $OUT"
