#!/bin/bash
# Android resources for a plain-Maven build (no Gradle, no SDK). exec-maven-plugin runs it in generate-sources.
# In:  target/aars.txt (the AAR dependencies, ':'-separated, from dependency:build-classpath),
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Arg: the build folder (default target)
# Out: target/classes/      <- classes.jar (+ libs/*.jar) of every AAR
#      target/r/            <- R.java of the app and of every AAR package (a source root: build-helper)
#      target/resources.ap_ <- the compiled resources that Robolectric loads (test_config.properties)
set -euo pipefail
T=${1:-target} FW=/usr/share/android-framework-res/framework-res.apk
if [ ! -f $FW ] || ! command -v aapt >/dev/null || ! command -v unzip >/dev/null; then
  echo "$0: needs 'apt-get install aapt android-framework-res unzip'" >&2; exit 1
fi
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP=$(pkg src/main/AndroidManifest.xml)
if [ -f $T/resources.ap_ ] && [ -f $T/r/${APP//.//}/R.java ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars.txt "$0" -newer $T/resources.ap_ 2>/dev/null)" ]; then
  exit 0  # up to date
fi
rm -rf $T/aar $T/r && mkdir -p $T/aar $T/r $T/classes
S=() A=() P=() i=0
if [ -d src/main/assets ]; then A+=(-A src/main/assets); fi
for a in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$((i += 1)) && unzip -qo "$a" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d $d/res ]; then S+=(-S $d/res); fi
  if [ -d $d/assets ]; then A+=(-A $d/assets); fi
  P+=("$(pkg $d/AndroidManifest.xml)")
done
rm -f $T/classes/META-INF/MANIFEST.MF
# AARs carry aapt2 input; aapt v1 rejects <id name=..>, a format on android:* attrs, and forward @id/ references
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g
  s#<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?#<attr name="\2"#g' {} +
find $T/aar -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
# app res first (wins), then the AARs in Maven's dependency order
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${S[@]}" "${A[@]}" \
  -J $T/r -F $T/resources.ap_
# R of each library package: empty subclasses of the app's R classes, so they share its ids
# (aapt --extra-packages would write a full copy per package: 57 x 2.4 MB of source here)
R=$T/r/${APP//.//}/R.java && sed -i 's/public static final class /public static class /' $R
C=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' $R)
for p in $(printf '%s\n' "${P[@]}" | sort -u); do
  if [ "$p" = "$APP" ]; then continue; fi
  mkdir -p $T/r/${p//.//} && { echo "package $p; public final class R {"
    for c in $C; do echo "  public static final class $c extends $APP.R.$c {}"; done; echo "}"; } > $T/r/${p//.//}/R.java
done
