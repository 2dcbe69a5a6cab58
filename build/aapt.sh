#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt, against the framework of API 29: R.java for the
# manifest's package, for each other R package that the code imports and for each library; the
# resource package and the test config that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
out=$target/generated-sources/r
libres=$target/aar-res
rm -rf "$out" "$libres"
mkdir -p "$out" "$libres" "$target/test-classes/com/android/tools" src/main/assets

packages=()
overlays=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  manifest=$dir/AndroidManifest.xml
  [ -f "$manifest" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$libres/$name"
    overlays+=(-S "$libres/$name")
  fi
done

# What aapt 1 can't read in newer library res: resource directories for API 30 and up, <macro>
# (expanded where used), an @id before its @+id, framework attributes newer than API 29 or given
# a format, the <id> shorthand, a fraction given as a dimen, an attribute named twice in one
# styleable.
find "$libres" -mindepth 2 -maxdepth 2 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -prune -exec rm -rf {} +
macros=$(find "$libres" -name '*.xml' -print0 | xargs -0 perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
find "$libres" -name '*.xml' -print0 | MACROS="$macros" xargs -0 perl -0pi -e '
  BEGIN { %m = map { split /\t/ } split /\n/, $ENV{MACROS} }
  s{<macro\b.*?</macro>}{}gs; s{\@macro/([\w.]+)}{$m{$1}}g; s{="\@id/}{="\@+id/}g;
  s{^[^\n]*android:(lStar|fontVariationSettings|textFontWeight|windowLayoutInDisplayCutoutMode|dialogCornerRadius)\b[^\n]*\n}{}mg;
  s{<id name=}{<item type="id" name=}g; s{<attr format="[^"]*" (name="android:)}{<attr $1}g;
  s{<dimen name="([^"]+)">([\d.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
  s{(<declare-styleable\b.*?</declare-styleable>)}{my %seen; (my $b = $1) =~ s/^\s*<attr name="([^"]+)"[^>]*\/>\n/$seen{$1}++ ? "" : $&/mge; $b}gse'

# R packages that the code imports besides the manifest's.
imported=$( (grep -rhoE '^import +([a-z][A-Za-z0-9_]*\.)+R(\.[A-Za-z]+)*( |$)' src/main/java stubs 2>/dev/null || true) \
  | sed -E 's/^import +//; s/\.R(\..*)?\s*$//' | sort -u)
# And the packages of the files that name R.<type> with no import of an R: their own package's R.
own=$( (grep -rlE '(^|[^.[:alnum:]_])R\.(id|layout|string|color|dimen|style|attr|styleable|anim|drawable|integer|bool|array|font)\.' src/main/java stubs 2>/dev/null || true) \
  | xargs -r grep -LE '^import +([a-z][A-Za-z0-9_]*\.)+R( |;|$)' | xargs -r sed -n -E 's/^package +([A-Za-z0-9_.]+).*/\1/p' | sort -u)
extra=$(printf '%s\n' "${packages[@]}" $imported $own | grep -v '^com\.example\.tvlive$' | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out" -F "$target/resources.ap_"

# The framework attributes dropped above stay in their libraries' styleables, with their ids in
# the framework that runs the app, since the libraries' code reads their indices.
find "$out" -name R.java -print0 | xargs -0 perl -0pi -e '
  for my $d ([qw(ColorStateListItem lStar 0x01010647)], [qw(FontFamilyFont fontVariationSettings 0x01010570)],
             [qw(TextAppearance textFontWeight 0x01010585)]) {
    my ($s, $attr, $id) = ($d->[0], $d->[1], hex $d->[2]);
    next unless /int\[\] $s = \{\s*(.*?)\s*\};/s;
    my @old = map { hex } split /,\s*/, $1;
    my @new = sort { $a <=> $b } @old, $id;
    my %at; @at{@new} = 0 .. $#new;
    my $list = join ", ", map { sprintf "0x%08x", $_ } @new;
    s/(int\[\] $s = \{\s*).*?(\s*\};)/$1$list$2/s;
    s/(public static final int ${s}_(\w+) = )(\d+);/$1 . $at{$old[$3]} . ";"/ge;
    s/(public static final int ${s}_\w+ = \d+;\n)/$1        public static final int ${s}_android_$attr = $at{$id};\n/;
  }'

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$target/resources.ap_
android_custom_package=com.example.tvlive
PROPS
