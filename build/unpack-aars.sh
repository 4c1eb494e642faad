#!/usr/bin/env bash
# Unpacks every AAR in $1: its files go to $2/<name>/ (res and manifest, for aapt) and its classes
# (classes.jar and libs/*.jar) into the class folder $3.
set -euo pipefail
aars=$1 out=$2 classes=$3
mkdir -p "$out" "$classes"
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "${out:?}/$name"
    unzip -q -o "$aar" -d "$out/$name"
    for jar in "$out/$name/classes.jar" "$out/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
done
