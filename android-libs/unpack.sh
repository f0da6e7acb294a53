#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: classes.jar and libs/*.jar
# into target/classes, each non-empty res/ into target/res/<aar>, the library packages (colon
# joined, for aapt's --extra-packages) into target/packages.txt. Mends the three things in those
# res/ folders that Debian's aapt rejects, and rewrites the Kotlin compiler plugins (target/plugins).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf res unpacked packages.txt
mkdir -p classes res unpacked
pkgs=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "res/$name"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
(IFS=:; echo "${pkgs[*]}") > packages.txt

python3 - <<'PY'
import glob, re
for path in glob.glob('res/*/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    def styleable(m):
        seen, out = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            a = attr.group(0)
            n = re.search(r'name="([^"]*)"', a).group(1)
            if n in seen:
                continue
            seen.add(n)
            if n.startswith('android:'):
                a = re.sub(r'\s+format="[^"]*"', '', a)
            out.append(a)
        return m.group(1) + '\n'.join(out) + m.group(3)
    if '/constraintlayout-' in path:
        new = re.sub(r'(<declare-styleable\s+name="[^"]*"\s*>)(.*?)(</declare-styleable>)', styleable, new, flags=re.S)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
for path in glob.glob('res/*/layout*/*.xml'):
    text = open(path, encoding='utf-8').read()
    if '"@id/' in text:
        open(path, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))
PY

for plugin in plugins/kotlin-android-extensions.jar plugins/kotlin-parcelize-compiler.jar; do
  java ../RewriteIntellij.java "$plugin" "${plugin%.jar}-rewritten.jar"
done
