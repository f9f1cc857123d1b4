#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied: classes.jar and libs/*.jar into target/classes
# (test AARs into target/test-classes), and writes for aapt the list of res/ folders (aapt-res.txt) and the
# colon-separated list of the libraries' packages (aapt-packages.txt).
set -euo pipefail
target=$1
cd "$target"
rm -rf aar && mkdir -p aar classes test-classes
: > aapt-res.txt; : > aapt-packages.txt
unpack() { # aar-file, classes-dir
  local name; name=$(basename "$1" .aar)
  mkdir -p "aar/$name" && unzip -qq -o "$1" -d "aar/$name"
  for jar in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
    [[ -f $jar ]] || continue
    # play-services-analytics 8.4.0 repeats three classes of play-services-measurement: keep the newer copy
    if [[ $name == play-services-analytics-* ]]; then
      unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' 'com/google/android/gms/measurement/zz[bcd].class' -d "$2" > /dev/null
    else
      unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$2" > /dev/null
    fi
  done
  if [[ -d aar/$name/res ]] && [[ -n $(ls -A "aar/$name/res") ]]; then
    printf -- "-S %s " "$target/aar/$name/res" >> aapt-res.txt
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -1)
  [[ -n $pkg ]] && printf '%s:' "$pkg" >> aapt-packages.txt
  return 0
}
for f in aars/*.aar; do unpack "$f" classes; done
for f in test-aars/*.aar; do [[ -f $f ]] && unpack "$f" test-classes; done
sed -i 's/:$//' aapt-packages.txt
