#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. the classes.jar of each unpacked AAR goes into target/classes (androidx.test's into target/test-classes);
#  2. Debian's aapt writes R.java for com.iflytek.uvoice and every other R package, and the resource APK
#     that Robolectric loads through com/android/tools/test_config.properties;
#  3. src/main/java less the files named in pending-sources.txt is copied to target/built-src, which
#     both compilers build, with the Java that Debian's aidl makes from src/main/aidl.
#  4. gcc builds the native-library stand-ins of stubs/native into target/native.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
t=target
mkdir -p $t/aar-classes $t/test-classes $t/generated-sources/r

# 1. AAR classes (target/classes starts afresh each build, so no class of a file that is not built stays)
for a in $t/aar-files/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
pkgs=()
res_args=()
for d in $t/aar/*/; do
  name=$(basename "$d")
  dest=$t/aar-classes
  case "$name" in androidx.test*) dest=$t/test-classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    stamp="$dest/.unpacked-$name-$(basename "$j")"
    [ "$stamp" -nt "$j" ] || { unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; touch "$stamp"; }
  done
  [ "$dest" = $t/aar-classes ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d"res ] && res_args+=(-S "$d"res)
done

rm -rf $t/classes && mkdir -p $t/classes && cp -a $t/aar-classes/. $t/classes/

# 2. resources: the R packages the code imports besides the app's own, then each AAR's package
extra=$(grep -v '^#' build-tools/r-packages.txt | tr -s '\n' ':')
extra="$extra$(IFS=:; echo "${pkgs[*]}")"
rm -rf $t/generated-sources/r && mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.apk --extra-packages "$extra"
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.iflytek.uvoice
PROPS

# 3. the sources that are built
rm -rf $t/built-src && mkdir -p $t/built-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./|src/main/java/|' | sort) \
  | comm -23 - <(grep -v '^#' pending-sources.txt | sort) | sed 's|^src/main/java/||' \
  | tar -C src/main/java -cf - -T - | tar -C $t/built-src -xf -
(cd src/main/aidl && find . -name '*.aidl' | sed 's|^\./||') | while read -r f; do
  aidl -Isrc/main/aidl -o$t/built-src "src/main/aidl/$f"
done

# 4. stand-ins for the native libraries the code loads (stubs/native/<name>.c -> target/native/lib<name>.so,
#    on the tests' java.library.path), with the JNI headers of the JDK that runs the build
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $t/native
for c in stubs/native/*.c; do
  so=$t/native/lib$(basename "$c" .c).so
  [ "$so" -nt "$c" ] || gcc -O2 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$so" "$c"
done
