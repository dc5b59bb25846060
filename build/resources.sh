#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and compiles the resources with Debian's aapt:
# target/resources.ap_ for Robolectric, and an R class for each library package.
set -euo pipefail
target=target
gen=$target/generated-sources/r
mkdir -p $target/classes $target/test-classes/com/android/tools $gen
res=() packages=()
for aar in $target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aars/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$target/classes
    [[ $name == androidx.test* ]] && out=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither <id> nor a format on an android: attr reference, nor forward @id/.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -J $gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $target/resources.ap_
# The committed R.java stays the app's R; public.xml keeps the compiled ids equal to it.
rm $gen/com/nortanor/one/vpnone/R.java
mkdir -p $target/assets
cat > $target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$target/assets
android_custom_package=com.nortanor.one.vpnone
EOF
