#!/bin/bash
# Android build steps that Maven has no plugin for; run by maven-antrun-plugin in generate-sources.
# usage: android-prep.sh <target> <basedir> <app-package> <extra:packages> <jarjar-classpath>
set -euo pipefail
T=$1 BASE=$(realpath "$2") PKG=$3 EXTRA=$4 JARJAR_CP=$5
MANIFEST=$BASE/src/main/AndroidManifest.xml RES=$BASE/src/main/res
HERE=$(cd "$(dirname "$0")" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
X=$T/aar-x
jarjar() { java -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process "$@"; }
rm -rf "$X" "$T/res-ids" "$T/generated-sources/r" "$T/src-compiled"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# 0. the sources to compile: src/main/java and the library stand-ins of stubs/libs, less the first-commit
#    files that do not compile yet (not-compiled.txt, one path a line)
cp -r "$BASE/src/main/java" "$T/src-compiled"
if [ -d "$BASE/stubs/libs" ]; then cp -r "$BASE/stubs/libs/." "$T/src-compiled/"; fi
{ grep -v '^\s*\(#\|$\)' "$HERE/not-compiled.txt" || true; } | sed 's#^src/main/java/##' | while IFS= read -r f; do
  rm -f "$T/src-compiled/$f"
done

# 1. kotlin-android-extensions is built against kotlin-compiler-embeddable (org.jetbrains.kotlin.com.intellij.*);
#    kotlin-maven-plugin runs the unshaded kotlin-compiler (com.intellij.*): relocate back
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$T/unshade.rules"
jarjar "$T/unshade.rules" "$T/kotlin-plugins/kotlin-android-extensions.jar" "$T/kotlin-plugins/android-extensions-unshaded.jar"

# 2. unzip every AAR; explode classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes);
#    non-androidx AARs built against com.android.support are jetified on the way
supportrefs() { unzip -p "$1" '*.class' | grep -ca 'android/support/' || true; }  # (no grep -q: pipefail)
explode() { # <aar> <dest>
  local name; name=$(basename "$1" .aar); local d=$X/$name
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    case $name in androidx.*|com.google.android.material.*) ;; *)
      if [ "$(supportrefs "$j")" != 0 ]; then
        jarjar "$HERE/jetifier.rules" "$j" "$j.jetified" && mv "$j.jetified" "$j"
        [ "$(supportrefs "$j")" = 0 ] || echo "WARNING: $name still references android.support.* (extend jetifier.rules)"
      fi;;
    esac
    unzip -q -o "$j" -d "$2" -x 'module-info.class' 'META-INF/versions/*' >/dev/null 2>&1 || true
  done
}
for a in "$T"/aar/*.aar;      do explode "$a" "$T/classes"; done
# (test-only AARs lend classes, not resources: material and coordinatorlayout are there only so that the
#  jetified SmartRefreshLayout DesignUtil, whose missing-class errors a device catches, loads under Robolectric)
for a in "$T"/aar-test/*.aar; do [ -f "$a" ] && explode "$a" "$T/test-classes" && rm -rf "$X/$(basename "$a" .aar)/res"; done

# 3. make the AARs' res/ digestible for aapt v1 + the API 29 framework-res: drop -v30+ qualifier dirs (they use
#    API 30+ framework resources), rewrite aapt2-only syntax, declare forward-referenced ids
find "$X"/*/res -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
aapt dump resources "$FW" | grep -o 'android:attr/[A-Za-z0-9_]*' | cut -d/ -f2 | sort -u > "$T/framework-attrs.txt"
perl "$HERE/fix-aar-res.pl" "$T/framework-attrs.txt" "$T/res-ids" "$RES" "$X"/*/res

# 4. one aapt run: the app's res first (leftmost -S wins), then every AAR's res; R.java for the app package,
#    the extra packages and every AAR package; resources.ap_ for Robolectric
S=(-S "$RES" -S "$T/res-ids"); PKGS=$EXTRA
for d in "$X"/*/; do
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --custom-package "$PKG" --extra-packages "$PKGS" -F "$T/resources.ap_"
# each R.java is ~2.5 MB, mostly javadoc: strip comments
find "$T/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +
# com.bradero.bankcard.R is a first-commit source: keep that one, not a generated copy
rm -rf "$T/generated-sources/r/com/bradero"

# 5. Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$T/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
