#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and
# Debian's aapt makes R and target/resources.ap_ from their resources and the app's.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r && mkdir -p classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] || continue
  # aapt v1 doesn't know these newer forms
  find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g
    s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/="@id\//="@+id\//g' {} +
  res+=(-S "$dir/res")
  packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
javac -nowarn -d classes $(find generated-sources/r -name R.java)
