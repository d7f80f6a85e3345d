#!/usr/bin/env bash
# Packs target/app.apk at the ids that R.java holds and unpacks androidx.test:monitor for the tests.
set -euo pipefail
res=target/res
npm ci --legacy-peer-deps --ignore-scripts
rm -rf $res && mkdir -p target && cp -r src/main/res $res
awk 'BEGIN { print "<resources>" }
  /final class/ { type = $5 }
  /static int/ { split($4, f, "[=;]"); name = f[1]; if (type == "style") gsub("_", ".", name)
    printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, f[2] }
  END { print "</resources>" }' src/main/java/com/example/devtycoon/R.java > $res/values/public.xml
for f in node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/*.ttf \
    node_modules/@react-navigation/elements/lib/module/assets/*.png; do
  case ${f##*/} in *@*) continue ;; esac
  dir=raw; [ "${f##*.}" = png ] && dir=drawable
  cp "$f" "$res/$dir/$(echo "${f%.*}" | tr 'A-Z/' 'a-z_' | tr -cd 'a-z0-9_').${f##*.}"
done
aapt package -f -M src/main/AndroidManifest.xml -S $res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
unzip -p "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar > target/monitor.jar
