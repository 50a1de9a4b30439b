#!/usr/bin/env bash
# Android resources without the Android SDK: run by maven-antrun-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aars.
#  1. unzip each AAR; its classes.jar and libs/*.jar go into target/classes (kotlinc and surefire
#     see them there); its res/ is staged; where it has an R.txt its manifest package gets an R.
#  2. stage own res (res/navigation/*.xml as res/xml, @navigation/ -> @xml/), with the rewrites
#     Debian's aapt 1 needs.
#  3. aapt: R.java of app.rocket.weapons and every AAR package -> target/generated-sources/r,
#     compiled resources -> target/resources.ap_ (the pom's antrun <javac> compiles R).
#  4. target/test-classes/com/android/tools/test_config.properties for Robolectric.
#  5. delete the copied AARs (old versions would break aapt after a version change).
set -euo pipefail

BASE=$(pwd)
TARGET=${TARGET:-$BASE/target}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=app.rocket.weapons
MANIFEST=$BASE/src/main/AndroidManifest.xml

AARS=$TARGET/aars
UNPACKED=$TARGET/aar
STAGED=$TARGET/res-staged
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
CONFIG=$TARGET/test-classes/com/android/tools/test_config.properties


rm -rf "$UNPACKED" "$STAGED" "$GEN"
mkdir -p "$UNPACKED" "$STAGED" "$CLASSES" "$GEN" "$(dirname "$CONFIG")"

# Debian's aapt 1: "@id/x" outside values/ must be "@+id/x"; <id name="x"/> must be
# <item type="id" name="x"/>; <attr name="android:..."> takes no format="...".
rewrite_res() {  # $1 = a res folder
  local dir
  for dir in "$1"/*/; do
    case $(basename "$dir") in
      values*)
        find "$dir" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
          s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
          s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
          s{(<attr\s+name="android:[^"]*")\s+format="[^"]*"}{$1}g;
          s{(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")}{$1$2}g;' ;;
      *)
        find "$dir" -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g' ;;
    esac
  done
  find "$1" -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{\@navigation/}{\@xml/}g'
}

# 2. own res: aapt 1 has no navigation type, so res/navigation*/ becomes res/xml*/
RES_ARGS=()
if [ -d "$BASE/src/main/res" ]; then
  mkdir -p "$STAGED/app"
  cp -r "$BASE/src/main/res" "$STAGED/app/res"
  for nav in "$STAGED"/app/res/navigation*; do
    [ -d "$nav" ] || continue
    xml=$STAGED/app/res/xml${nav##*/navigation}
    mkdir -p "$xml"
    mv "$nav"/* "$xml"/ 2>/dev/null || true
    rmdir "$nav"
  done
  rewrite_res "$STAGED/app/res"
  RES_ARGS+=(-S "$STAGED/app/res")
fi

# 1. the AARs
PACKAGES=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$UNPACKED/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    mkdir -p "$STAGED/$name"
    cp -r "$dir/res" "$STAGED/$name/res"
    rewrite_res "$STAGED/$name/res"
    RES_ARGS+=(-S "$STAGED/$name/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(perl -0ne 'print $1 if /<manifest\b[^>]*?\bpackage="([^"]+)"/s' "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PACKAGES+=("$pkg")
  fi
done
shopt -u nullglob
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

# 3. aapt
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -f "$APK"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" -F "$APK"

# 4. Robolectric's view of the app (4.18.1 reads exactly these keys)
cat > "$CONFIG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF

# 5. fresh copies next time
rm -rf "$AARS"
echo "aar.sh: R for $APP_PACKAGE and ${#PACKAGES[@]} AAR packages; $APK"
