#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt, together with the res/ of every unpacked AAR:
# writes R.java (one set of ids for every package that takes an R) and the resources package
# that Robolectric reads.  Usage: aapt.sh <unpacked AAR dir> <R source dir> <resources .ap_>
set -euo pipefail
aars=$1; rdir=$2; apk=$3
cd "$(dirname "$0")/.."
work=target/aar-res
rm -rf "$work" "$rdir"; mkdir -p "$work" "$rdir"
args=(); pkgs=(com.lanmefen.utils com.alnovex.emkitmanager com.alnovex.initv2 com.alnovex.venueidentity com.alnovex.chat
  com.alnovex.cardsmanager com.alnovex.emvenue com.alnovex.venuewallet com.alnovex.mapsmanager com.emcards.emkit.geo)
for d in "$aars"/*/; do
  name=$(basename "$d")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs+=("$pkg")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$work/$name"
  # Debian's aapt 1 reads an older resource syntax than the AARs are written in.
  find "$work/$name" -path '*values*' -name '*.xml' -exec perl -pi -e \
    's/<id name=/<item type="id" name=/g; s/(<attr)\s+format="[^"]*"(\s+name="android:)/$1$2/g' {} +
  find "$work/$name" -path '*layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  args+=(-S "$work/$name")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
