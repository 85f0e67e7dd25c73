#!/usr/bin/env bash
# Makes R and resources.ap_ from the AARs with Debian's aapt.
set -e
cd target
mkdir -p generated-sources/r
for aar in dependency/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res") packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
done
# forms that aapt v1 doesn't know
find aar-x -path '*/res/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g
  s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/="@id\//="@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
javac -d classes $(find generated-sources/r -name R.java)
