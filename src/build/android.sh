#!/usr/bin/env bash
# Unpacks the AAR libraries, runs aapt over the app's and the libraries' resources, compiles the
# R classes and hands all of it to kotlinc, javac and Robolectric (run by Maven in
# generate-sources).
set -euo pipefail
cd "$(dirname "$0")/../.."
base=$PWD
out=$base/target/android
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/unpacked" "$out/classes" "$out/test-classes" "$out/r"
mkdir -p "$out/unpacked" "$out/classes" "$out/test-classes" "$out/r" target/classes

res_args=()
packages=com.lormedex.social:com.meinv.kuaizhibo
unpack() { # $1 aar folder, $2 classes folder, $3 "res" when its resources go to aapt
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        [ -e "$aar" ] && [ ! -d "$out/unpacked/$name" ] || continue
        dir=$out/unpacked/$name
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        if [ "$3" = res ] && [ -d "$dir/res" ]; then
            # aapt v1 does not take <id name="…"/> in values files.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages=$packages:$pkg
        fi
    done
}
unpack "$out/aar" "$out/classes" res
unpack "$out/test-aar" "$out/test-classes" none

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" --extra-packages "$packages" -J "$out/r" -F "$out/resources.ap_"

# arouter-compiler looks up this class by name.
mkdir -p "$out/r/android/support/v4/app"
echo 'package android.support.v4.app; public class Fragment {}' > "$out/r/android/support/v4/app/Fragment.java"
find "$out/r" -name '*.java' > "$out/r-sources.txt"
javac -nowarn -Xlint:-options -source 8 -target 8 -d "$out/classes" @"$out/r-sources.txt"
cp -r "$out/classes/." target/classes/

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.lormedex.feizao
EOF
