#!/usr/bin/env bash
# Compiles src/main/res (and the support AARs' res) with Debian's aapt into the apk that Robolectric
# loads, and writes R.java for the app and for the support libraries. Every id that the given
# src/main/java/com/torbelor/gwtkey/R.java names keeps its value: a first pass finds what res/ defines,
# a generated public.xml pins those names, and the second pass writes the R that javac compiles.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
OUT=$T/aapt
rm -rf "$OUT"
mkdir -p "$OUT/gen" "$OUT/pass1" "$OUT/pin/values"
S=(-S "$B/src/main/res")
for r in "$T"/aar/compile/*/res; do [ -d "$r" ] && S+=(-S "$r"); done
A=()
[ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
EXTRA=android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview
run() {
  aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
    "$@" "${S[@]}" "${A[@]}" --extra-packages "$EXTRA"
}
run -J "$OUT/pass1" --output-text-symbols "$OUT/pass1"
awk -v pub="$OUT/pin/values/public.xml" -v ids="$OUT/pin/values/ids.xml" '
  FNR == NR {
    if ($0 ~ /static final class/) { t = $5 }
    else if ($0 ~ /= 0x7f/) { n = $5; v = $7; sub(/;.*/, "", v); given[t " " n] = v }
    next
  }
  $1 == "int" && $2 != "styleable" && (($2 " " $3) in given) {
    print "  <public type=\"" $2 "\" name=\"" $3 "\" id=\"" given[$2 " " $3] "\"/>" > pub
    if ($2 == "id") print "  <item type=\"id\" name=\"" $3 "\"/>" > ids
  }
  BEGIN { print "<resources>" > pub; print "<resources>" > ids }
  END { print "</resources>" > pub; print "</resources>" > ids }
' "$B/src/main/java/com/torbelor/gwtkey/R.java" "$OUT/pass1/R.txt"
# A number the code names outright that R.java leaves free, for a resource of its type, keeps that
# resource at it (.ci/kept-ids.txt: type name id a line).
while read -r t n v; do
  case "$t" in ''|'#'*) continue;; esac
  sed -i "s#</resources>#  <public type=\"$t\" name=\"$n\" id=\"$v\"/>\n</resources>#" "$OUT/pin/values/public.xml"
done < "$B/.ci/kept-ids.txt"
run -S "$OUT/pin" -J "$OUT/gen" -F "$OUT/app.ap_" --output-text-symbols "$OUT"
# The R classes go straight into the classes folder: javac then finds them there, newer than the given
# R.java that its source path also holds (the compiler's exclude of that R.java would hit these too).
mkdir -p "$T/classes"
javac -nowarn -encoding UTF-8 --release 8 -d "$T/classes" $(find "$OUT/gen" -name '*.java')
