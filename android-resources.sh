#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AndroidX AARs that the dependency plugin copied into
# target/aars, puts their classes on the class path (main ones in target/classes, test ones in
# target/test-classes), then links the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_, compiles the libraries' R classes, and tells Robolectric where all is.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for kind in main test; do
  out="$t/classes"; [ "$kind" = test ] && out="$t/test-classes"
  for aar in "$t/aars/$kind"/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      # Debian's aapt reads <item type="id"> but not the newer <id> tag, and its framework (API 29)
      # has no android:lStar, which only the compat colour-state-list inflater reads.
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The app's own R class is src/main/java/ar/com/selnolio/transcript/R.java (ids fixed by public.xml).
rm "$t/generated-sources/r/ar/com/selnolio/transcript/R.java"
javac -nowarn -d "$t/classes" $(find "$t/generated-sources/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ar.com.selnolio.transcript\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
