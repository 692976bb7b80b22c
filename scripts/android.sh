#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin listed, puts their
# classes on the class path (target/classes, or target/test-classes for test-only AARs), and builds
# the resources with Debian's aapt2: target/resources.ap_ and the R classes in
# target/generated-sources/r.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

list() { { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }
list "$target/aars-main.txt" > "$work/main.list"
list "$target/aars-test.txt" | grep -vxFf "$work/main.list" > "$work/test.list" || true

unpack() {  # unpack <aar> <classes dir>
    local aar=$1 dest=$2 dir
    dir=$work/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
    done
    return 0
}

overlays=()
packages=()
while read -r aar; do
    unpack "$aar" "$target/classes"
    dir=$work/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$dir.zip" ] || aapt2 compile --dir "$dir/res" -o "$dir.zip"
        overlays+=(-R "$dir.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < "$work/main.list"
while read -r aar; do
    unpack "$aar" "$target/test-classes"
done < "$work/test.list"

aapt2 compile --dir "$root/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$target/resources.ap_" \
    --manifest "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" \
    -I "$framework" --auto-add-overlay \
    "${overlays[@]}" -R "$work/app.zip" \
    --java "$target/generated-sources/r" --extra-packages "$extra"
