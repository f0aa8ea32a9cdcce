#!/bin/sh
# Called by the pom (maven-antrun-plugin, generate-sources) once maven-dependency-plugin has
# copied every AAR to target/aar. Unpacks the AARs, compiles the app's and the AARs' resources
# with Debian's aapt into target/app.apk (read by Robolectric) and writes the R classes.
set -e
cd target
pkg() { grep -o 'package="[^"]*"' "$1" | head -n1 | cut -d'"' -f2; }
res= pkgs=
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir "$d"
  unzip -q "$aar" -d "$d" 2>/dev/null || (cd "$d" && jar xf "../${aar#aar/}")
  pkgs="$pkgs $(pkg "$d/AndroidManifest.xml")"
  [ -d "$d/res" ] || continue
  # aapt2-only syntax that aapt 1 rejects: <id name=..>, ids used before their @+id,
  # and android: attributes re-declared with a format inside <declare-styleable>
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e 's#"@id/#"@+id/#g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/' {} +
  res="$res -S $d/res"
done
rm -rf generated-sources/r && mkdir -p generated-sources/r
# the first -S wins: app resources override library ones
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.apk
# Every library package gets an R whose nested classes extend the app's R (same ids).
app=$(pkg ../src/main/AndroidManifest.xml)
R=generated-sources/r/$(echo "$app" | tr . /)/R.java
sed -i 's/public static final class/public static class/' "$R"
for p in $(echo $pkgs | tr ' ' '\n' | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "generated-sources/r/$(echo "$p" | tr . /)"
  { echo "package $p; public final class R {"
    grep -o 'public static class [a-z]*' "$R" | sed "s/.* \(.*\)/  public static final class \1 extends $app.R.\1 {}/"
    echo "}"; } > "generated-sources/r/$(echo "$p" | tr . /)/R.java"
done
