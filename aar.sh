#!/usr/bin/env bash
# Maven 이 target/aar 에 모은 AAR 을 풀어 classes.jar 는 target/classes 에 넣고,
# 그 res/ 와 앱의 res/ 를 aapt 로 한 번에 묶어 R 소스와 Robolectric 이 읽는 리소스를 만듦.
set -eu
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # Glide 3 가 부르는 옛 support 라이브러리는 클래스만 쓰고, androidx 와 부딪히는 리소스는 넣지 않음
  case $p in android.*) continue ;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dallarel.familygambling
END
