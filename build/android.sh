#!/usr/bin/env bash
# Puts the AARs that Maven resolved onto the class paths and makes R with Debian's aapt (run by the pom, generate-sources).
# target/aars-main.txt and target/aars-test.txt list the AAR files in class-path order (dependency:build-classpath).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

split() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
count() { unzip -p "$1" | grep -ac "$2" || true; } # how many class files of a jar name $2

# SmartRefreshLayout and the like were built against android.support: rewrite those to androidx first.
jetify=()
for aar in $(split "$T/aars-main.txt"); do
    jar=$(unzip -Z1 "$aar" | grep -x classes.jar || true)
    [ -n "$jar" ] || continue
    unzip -p "$aar" classes.jar > "$T/aar/probe.jar"
    if [ "$(count "$T/aar/probe.jar" 'android/support/')" != 0 ] && [ "$(unzip -Z1 "$T/aar/probe.jar" | grep -c "^android/support/" || true)" = 0 ]; then
        jetify+=("$aar" "$T/aar/jetified-$(basename "$aar")")
    fi
done
rm -f "$T/aar/probe.jar"
if [ ${#jetify[@]} -gt 0 ]; then
    java -cp "$JETIFIER_CP" build/Jetify.java "${jetify[@]}"
fi

res=(-S src/main/res)
packages=()
n=0
unpack() { # aar, class output folder
    local aar=$1 out=$2 d
    for ((i = 0; i < ${#jetify[@]}; i += 2)); do
        [ "${jetify[i]}" = "$aar" ] && aar=${jetify[i+1]}
    done
    n=$((n + 1)); d="$T/aar/$n-$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    rm -f "$out"/module-info.class "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        local pkg
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        if [ -f "$d/classes.jar" ] && [ "$(count "$d/classes.jar" "${pkg//.//}/R\\$")" != 0 ]; then
            packages+=("$pkg")
        fi
    fi
}
for aar in $(split "$T/aars-main.txt"); do unpack "$aar" "$T/classes"; done
for aar in $(split "$T/aars-test.txt"); do
    grep -qF "$aar" "$T/aars-main.txt" || unpack "$aar" "$T/test-classes"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
    -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"
