#!/usr/bin/env bash
# Run by Maven at generate-sources: lays out the sources to compile, puts the AARs' classes on the
# class path, and compiles the resources with aapt into R.java and the resource APK that Robolectric reads.
#   $1  the list of first-commit sources left out of the build (paths under src/main/java)
#   $2  the build directory (target)
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
excluded=$(realpath "$1")
target=$(realpath "$2")
framework=/usr/share/android-framework-res/framework-res.apk

# 1. the sources: src/main/java less the excluded ones, and the stand-ins of stubs/src/main/java less those
#    listed as stubs/src/main/java/... (a stand-in may be set aside while the source it serves is)
rm -rf "$target/main-src" "$target/stubs-src"
cp -a "$base/src/main/java" "$target/main-src"
mkdir -p "$target/stubs-src"
[ -d "$base/stubs/src/main/java" ] && cp -a "$base/stubs/src/main/java/." "$target/stubs-src/"
if [ -f "$excluded" ]; then
  (cd "$target/main-src" && { grep -v '^\s*\(#\|$\|stubs/\)' "$excluded" || true; } | tr '\n' '\0' | xargs -0 rm -f)
  (cd "$target/stubs-src" && { sed -n 's|^stubs/src/main/java/||p' "$excluded" || true; } | tr '\n' '\0' | xargs -0 rm -f)
fi

# 2. the AARs' classes (classes.jar and libs/*.jar), unpacked once into target/aar-classes, then laid into a
#    fresh target/classes on each build (so that no class of a source since left out stays behind);
#    androidx.test's jars, which Robolectric brings, go on the test class path alone
mkdir -p "$target/aar-classes" "$target/test-aar-classes" "$target/aar"
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  dir="$target/aar/$name"
  [ -f "$target/aar/.$name.done" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
  dest="$target/aar-classes"
  case "$name" in androidx.test.*) dest="$target/test-aar-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$dest" >/dev/null; fi
  done
  touch "$target/aar/.$name.done"
done
rm -rf "$target/classes"
cp -a "$target/aar-classes" "$target/classes"

# 3. resources: the app's res/ over the AARs' res/, one id space, R for every package that imports R
res_args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/*/; do
  [ -d "${dir}res" ] && res_args+=(-S "${dir}res")
  if [ -f "${dir}AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages+=("$p")
  fi
done
main_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
while read -r p; do packages+=("$p"); done < <(grep -rhoE '^import [A-Za-z0-9_.]+\.R;?$' \
  "$base/src/main/java" "$base/stubs/src/main/java" 2>/dev/null | sed -E 's/^import (.*)\.R;?$/\1/' | sort -u)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$main_package" | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 || { cat "$target/aapt.log"; exit 1; }
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$main_package
PROPS
