#!/usr/bin/env bash
# Compiles the app ("main") or its tests ("test"). Maven runs it (pom.xml) after it has copied the
# dependencies into target/deps: jars into deps/jar and deps/testjar, AARs into deps/aarfiles.
#   main: unpacks the AARs (classes into deps/aar-classes, resources into deps/aar/NAME/res), makes
#         R and R2 and the resource package with aapt, compiles Kotlin (with the synthetic-views
#         and parcelize plugins) and then Java into target/classes.
#   test: compiles src/test/java into target/test-classes and writes the test_config.properties
#         through which Robolectric finds the manifest and the resource package.
# Sources come from src/main/java and stubs/src; every path listed in build/out/*.txt (relative to
# src/main/java, a folder when it ends in /) stays out of the build.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
D=$T/deps
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_JAR=$(ls "$D"/jar/android-all-*.jar)

unpack_aars() {
    [ -f "$D/aar-classes/.done" ] && [ "$D/aar-classes/.done" -nt "$ROOT/pom.xml" ] && return
    rm -rf "$D/aar" "$D/aar-classes"
    mkdir -p "$D/aar" "$D/aar-classes"
    for f in "$D"/aarfiles/*.aar; do
        n=$(basename "$f" .aar)
        unzip -qo "$f" -d "$D/aar/$n"
        [ -f "$D/aar/$n/classes.jar" ] && unzip -qo "$D/aar/$n/classes.jar" -d "$D/aar-classes"
        for j in "$D/aar/$n"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$D/aar-classes"
        done
    done
    # aapt 1 reads an id only in the long form <item type="id" .../>, and only an id that a file
    # before has made: the libraries' layouts refer to ids with @+id.
    find "$D/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    find "$D/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i 's|="@id/|="@+id/|g' {} +
    touch "$D/aar-classes/.done"
}

# The sources in the build, one path a line.
sources() {
    cat build/out/*.txt 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//' | grep -v '^$' > "$T/out.txt" || true
    (cd src/main/java && find . -name '*.kt' -o -name '*.java' | sed 's|^\./||' | sort) |
        awk -v out="$T/out.txt" '
            BEGIN { while ((getline l < out) > 0) { if (l ~ /\/$/) dirs[l] = 1; else files[l] = 1 } }
            {
                if ($0 in files) next
                p = $0
                while (match(p, /\/[^\/]*$/)) { p = substr(p, 1, RSTART); if (p in dirs) next; p = substr(p, 1, length(p) - 1) }
                print "src/main/java/" $0
            }'
    [ -d stubs/src ] && find stubs/src -name '*.kt' -o -name '*.java' | sort
    true
}

classpath() {
    local cp=$ANDROID_JAR
    for j in "$D"/jar/*.jar; do case $j in *android-all-*) ;; *) cp=$cp:$j ;; esac; done
    echo "$cp:$D/aar-classes"
}

resources() {
    python3 build/check-res.py
    local gen=$T/generated/r
    rm -rf "$gen"; mkdir -p "$gen"
    local args=(-S src/main/res) pkgs=()
    for r in "$D"/aar/*/res; do
        [ -d "$r" ] || continue
        args+=(-S "$r")
        pkgs+=("$(grep -o 'package="[^"]*"' "$(dirname "$r")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    done
    local extra
    extra=$(printf '%s\n' "${pkgs[@]}" com.zennetra.utillib com.hss01248.dialog | sort -u | paste -sd: -)
    local assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
        "${args[@]}" "${assets[@]}" -I "$FRAMEWORK" -J "$gen" --extra-packages "$extra" \
        -F "$T/resources.ap_"
    # ButterKnife's R2: the same ids under the name that the bindings use.
    sed 's/public final class R {/public final class R2 {/' "$gen/com/xa/heard/R.java" > "$gen/com/xa/heard/R2.java"
}

compile_main() {
    unpack_aars
    resources
    local cp out=$T/classes
    cp=$(classpath)
    rm -rf "$out"; mkdir -p "$out"
    sources > "$T/sources.txt"
    find "$T/generated/r" -name '*.java' >> "$T/sources.txt"
    if grep -q '\.kt$' "$T/sources.txt"; then
        local kcp
        kcp=$(ls "$D"/kotlinc/*.jar | paste -sd: -)
        java -Xmx4g -Xss8m -XX:ParallelGCThreads=2 -XX:CICompilerCount=2 -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
            -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 11 -nowarn \
            -Xnullability-annotations=@android.annotation:ignore \
            -cp "$cp" -d "$out" \
            -Xplugin="$(ls "$D"/kotlin-plugins/kotlin-android-extensions-*.jar)" \
            -Xplugin="$(ls "$D"/kotlin-plugins/kotlin-parcelize-compiler-*.jar)" \
            -P plugin:org.jetbrains.kotlin.android:package=com.xa.heard \
            -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
            @"$T/sources.txt"
    fi
    grep '\.java$' "$T/sources.txt" > "$T/java-sources.txt" || true
    if [ -s "$T/java-sources.txt" ]; then
        local rc=0
        javac -J-XX:ParallelGCThreads=2 -nowarn -Xlint:none -Xmaxerrs 100000 -encoding UTF-8 -proc:none -source 11 -target 11 \
            -cp "$out:$cp" -d "$out" @"$T/java-sources.txt" > "$T/javac.log" 2>&1 || rc=$?
        grep -v '^Note: ' "$T/javac.log" || true
        [ $rc -eq 0 ] || exit 1
    fi
    [ -d src/main/resources ] && cp -r src/main/resources/. "$out/"
    true
}

compile_test() {
    local out=$T/test-classes cp
    cp=$T/classes:$(classpath):$(ls "$D"/testjar/*.jar | grep -v android-all- | paste -sd: -)
    rm -rf "$out"; mkdir -p "$out/com/android/tools"
    find src/test/java -name '*.java' > "$T/test-sources.txt" 2>/dev/null || true
    if [ -s "$T/test-sources.txt" ]; then
        javac -nowarn -encoding UTF-8 -proc:none -source 11 -target 11 -cp "$cp" -d "$out" @"$T/test-sources.txt"
    fi
    [ -d src/test/resources ] && cp -r src/test/resources/. "$out/"
    cat > "$out/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.xa.heard
EOF
}

case ${1:-main} in
    main) compile_main ;;
    test) compile_test ;;
    sources) mkdir -p "$T"; sources ;;
    *) echo "usage: build/compile.sh main|test|sources" >&2; exit 2 ;;
esac
