#!/usr/bin/env bash
# Unzips the AARs that Maven resolved (lists written by dependency:build-classpath) into the
# class folders, and runs Debian's aapt to make the R classes and the resources apk that
# Robolectric loads. Arguments: the project folder, the build folder.
set -euo pipefail
base=$1
target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$target/android" "$target/aar/main" "$target/aar/test"
mkdir -p "$target/android/gen" "$target/aar/main" "$target/aar/test" "$target/classes" "$target/test-classes"

res_args=()
packages=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")

unpack() {  # scope, class folder
    local scope=$1 classes=$2 list n=0 aar dir jar
    list=$(cat "$target/aar/$scope.txt" 2>/dev/null || true)
    [ -n "$list" ] || return 0
    IFS=: read -ra aars <<< "$list"
    for aar in "${aars[@]}"; do
        n=$((n + 1))
        dir=$target/aar/$scope/$(printf '%03d' $n)-$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        if [ "$scope" = main ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                res_args+=(-S "$dir/res")
            fi
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
}

unpack main "$target/classes"
unpack test "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay \
    -M "$manifest" \
    -I "$framework" \
    "${res_args[@]}" \
    "${asset_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/android/gen" \
    -F "$target/android/resources.ap_"
