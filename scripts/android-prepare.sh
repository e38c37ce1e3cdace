#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources:
#  1. unpack every AAR that Maven resolved (lists written by dependency:build-classpath, resolution order)
#     into $BUILD_DIR/aar/{main,test}/<groupId>/<artifactId>-<version>/
#  2. extract each AAR's classes.jar and libs/*.jar into $AAR_CLASSES (main AARs) or $AAR_TEST_CLASSES
#     (test-only AARs such as androidx.test:monitor); the POM puts those folders on the class paths
#  3. aapt (v1): app res + every AAR's res -> R.java for the app package and every AAR package,
#     $BUILD_DIR/resources.ap_ (resources.arsc + binary manifest; Robolectric's android_resource_apk)
# Needs: bash, unzip (or the JDK's jar), aapt and android-framework-res (Debian packages).
set -euo pipefail

: "${APP_PACKAGE:?}" "${BASEDIR:?}" "${BUILD_DIR:?}"
AAR_CLASSES="${AAR_CLASSES:-$BUILD_DIR/aar-classes}"
AAR_TEST_CLASSES="${AAR_TEST_CLASSES:-$BUILD_DIR/aar-test-classes}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
LOCAL_REPO="${LOCAL_REPO:-$HOME/.m2/repository}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
AAR_ROOT="$BUILD_DIR/aar"
GEN="$BUILD_DIR/generated-sources/r"
APK="$BUILD_DIR/resources.ap_"
SYMBOLS="$BUILD_DIR/aapt"
SELF="${BASH_SOURCE[0]}"

die() { echo "android-prepare: $*" >&2; exit 1; }
command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] ||
  die "needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res"

# unzip_to ZIP DEST: extract everything but the jar manifest
unzip_to() {
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]   # 11: the archive has no MANIFEST.MF
  else
    (cd "$2" && jar xf "$1")   # slower fallback (one JVM per archive)
  fi
}
zip_entries() {
  if command -v unzip >/dev/null 2>&1; then unzip -Z1 "$1"; else jar tf "$1"; fi
}

# read_list FILE -> AAR paths, one a line (build-classpath writes them ':'-separated)
read_list() { [ -f "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

# aar_dir SCOPE AAR -> target/aar/SCOPE/<groupId>/<artifactId>-<version>
aar_dir() {
  local rel="${2#"$LOCAL_REPO"/}" v a g
  if [ "$rel" != "$2" ]; then
    v="$(dirname "$rel")"; a="$(dirname "$v")"; g="$(dirname "$a")"
    echo "$AAR_ROOT/$1/${g//\//.}/$(basename "$a")-$(basename "$v")"
  else
    echo "$AAR_ROOT/$1/other/$(basename "$2" .aar)"
  fi
}

# sanitize_res DIR: rewrite aapt2-only syntax found in AAR values files into what aapt v1 reads (same meaning):
#   <id name="x"/>                       -> <item type="id" name="x"/>     (lifecycle >= 2.3, savedstate, ...)
#   <attr format="f" name="android:x"/>  -> <attr name="android:x"/>       (constraintlayout 2.x styleables;
#                                            aapt1: 'Attribute "android:x" has already been defined')
#   <dimen name="x">30%</dimen>          -> <item name="x" type="dimen" format="fraction">30%</item>  (Material 1.12)
#   <macro name="m">v</macro>, @macro/m  -> v inlined                     (Material >= 1.9)
#   ids of R.txt                         -> values/aapt1-ids.xml           (forward @id references)
sanitize_res() {   # AAR_DIR
  local res="$1/res" f
  [ -d "$res" ] || return 0
  for f in $(grep -rlE '<id name=|<attr [^>]*format="[^"]*"[^>]* name="android:|<attr name="android:[^"]*" format=|<dimen name="[^"]*">[^<]*%</dimen>' "$res"/values* 2>/dev/null); do
    sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' "$f"
  done
  # <macro> (Material >= 1.9): aapt1 has no macros; inline each @macro/NAME reference and drop the definitions
  if grep -rqs '<macro ' "$res"/values*; then
    local script="$1/macros.sed" i
    grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$res"/values* |
      sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' |
      while IFS=$'\t' read -r name value; do
        value="${value//\\/\\\\}"; value="${value//&/\\&}"; value="${value//#/\\#}"
        printf 's#@macro/%s([^A-Za-z0-9_.]|$)#%s\\1#g\n' "$name" "$value"
      done > "$script"
    for i in 1 2; do   # twice: a macro may refer to another macro
      { grep -rlsF '@macro/' "$res" || true; } | xargs -r sed -i -E -f "$script"
    done
    { grep -rlsF '<macro ' "$res"/values* || true; } | xargs -r sed -i -E '/<macro name=/d'
  fi
  # aapt1 rejects a forward reference (@id/x used above the @+id/x that creates it, as in Material's layouts):
  # declare every id of the AAR's R.txt up front, except those its values already declare.
  if [ -s "$1/R.txt" ]; then
    mkdir -p "$res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      comm -23 <(awk '$2 == "id" { print $3 }' "$1/R.txt" | sort -u) \
               <(grep -rhoE 'type="id" name="[^"]+"|name="[^"]+" type="id"' "$res"/values* 2>/dev/null |
                   sed -E 's/.*name="([^"]+)".*/\1/' | sort -u) |
        sed 's#.*#    <item type="id" name="&"/>#'
      echo '</resources>'; } > "$res/values/aapt1-ids.xml"
  fi
}

# ---- 1 + 2: unpack AARs and extract their classes (skipped while the AAR lists are unchanged) ----
unpack_scope() {   # SCOPE LISTFILE CLASSDIR
  local scope="$1" list="$2" classes="$3" state="$AAR_ROOT/$1.state"
  local want; want="$(cat "$list" 2>/dev/null; echo; md5sum "$SELF" | cut -c1-32)"
  if [ -f "$state" ] && [ "$(cat "$state")" = "$want" ] && [ -d "$classes" ]; then return 0; fi
  rm -rf "$AAR_ROOT/$scope" "$classes" "$state"; mkdir -p "$classes"
  local n=0 aar dir jar entries="$AAR_ROOT/$scope.entries"
  : > "$entries"
  while IFS= read -r aar; do
    dir="$(aar_dir "$scope" "$aar")"
    unzip_to "$aar" "$dir"
    [ "$scope" = main ] && sanitize_res "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip_to "$jar" "$classes"
      zip_entries "$jar" | grep '\.class$' >> "$entries" || true
    done
    n=$((n + 1))
  done < <(read_list "$list")
  local dups; dups="$(sort "$entries" | uniq -d | wc -l)"
  [ "$dups" -eq 0 ] || echo "android-prepare: WARNING $dups classes are in more than one $scope AAR (the last one unpacked wins): see $entries"
  echo "$want" > "$state"
  echo "android-prepare: $n $scope AARs unpacked, their classes extracted into $classes"
}
mkdir -p "$AAR_ROOT"
unpack_scope main "$AAR_ROOT/main.list" "$AAR_CLASSES"
unpack_scope test "$AAR_ROOT/test.list" "$AAR_TEST_CLASSES"

# ---- 3: aapt ----
STAMP="$SYMBOLS/.stamp"
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] &&
   [ -z "$(find "$MANIFEST" "$APP_RES" "$AAR_ROOT/main.state" "$SELF" $([ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") \
          -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-prepare: resources up to date"
  exit 0
fi

res_args=(); packages=()
while IFS= read -r aar; do
  dir="$(aar_dir main "$aar")"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # an AAR whose R.txt lists resources has code that uses <its package>.R: generate that R class too
  if [ -s "$dir/R.txt" ]; then
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/^package="//; s/"$//')"
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done < <(read_list "$AAR_ROOT/main.list")

rm -rf "$GEN" "$SYMBOLS" "$APK"; mkdir -p "$GEN" "$SYMBOLS"
asset_args=(); [ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
# -S order is priority (first wins): the app, then the AARs in Maven's resolution order.
# --auto-add-overlay: resources found only in a later -S folder are added instead of rejected.
aapt package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  -F "$APK" \
  --output-text-symbols "$SYMBOLS"

# aapt links everything into one table, so every library R holds the same ids as the app's R. Rather than
# aapt --extra-packages (a full 2 MB copy of R.java per library package: slow kapt and javac), each library R
# is a stub whose nested classes extend the app's (the JVM resolves a static field through the superclass).
APP_R="$GEN/${APP_PACKAGE//.//}/R.java"
awk '/^[[:space:]]*\/\*/ { c = 1 } c { if ($0 ~ /\*\//) c = 0; next } { print }' "$APP_R" |
  sed 's/^    public static final class /    public static class /' > "$APP_R.tmp" && mv "$APP_R.tmp" "$APP_R"
types="$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")"
# this project's own library packages (EXTRA_R_PACKAGES) get the same stub
packages+=(${EXTRA_R_PACKAGES:-})
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  f="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo; echo "public final class R {"; echo "    private R() {}"
    for t in $types; do echo "    public static final class $t extends $APP_PACKAGE.R.$t { private $t() {} }"; done
    echo "}"; } > "$f"
done
touch "$STAMP"
echo "android-prepare: aapt linked $(( ${#res_args[@]} / 2 )) AAR res folders; R for $APP_PACKAGE, R stubs for $(printf '%s\n' "${packages[@]}" | sort -u | wc -l) library packages"
