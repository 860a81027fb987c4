#!/usr/bin/env bash
# Lays out the sources that the build compiles in target/build-src: src/main/java and stubs/,
# less the first-commit files that README.md lists under "## Left out of the build"
# (one "- `path`" line a file, path under src/main/java). That list is the build's only one.
set -euo pipefail
BASE=$1; OUT=$2/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
rm -f "$OUT/README.md"
# ALL_SOURCES=1 compiles everything (to see every error at once while writing the missing classes)
# KEEP=list (one path a line) keeps those left-out files in the build (to see one group's errors)
[ "${ALL_SOURCES:-}" = 1 ] || sed -n '/^## Left out of the build/,$p' "$BASE/README.md" | sed -n 's/^- `\([^`]*\)`.*/\1/p' | while read -r f; do
  [ -n "${KEEP:-}" ] && grep -qxF "$f" "$KEEP" && continue
  rm -f "$OUT/$f"
done
echo "sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) files in the build"
