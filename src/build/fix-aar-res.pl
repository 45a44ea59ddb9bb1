#!/usr/bin/perl
# Makes res/ trees digestible for aapt v1.
# usage: fix-aar-res.pl <framework-attr-list> <ids-res-dir> <app-res-dir> <aar-res-dir>...
#  - AAR res dirs are rewritten in place: aapt2-only <macro> inlined, <id/> shorthand expanded,
#    format="" dropped from android: attrs, <dimen>30%</dimen> turned into <item type="dimen">
#  - every @+id/ found in all dirs is declared in <ids-res-dir>/values/ids.xml, because aapt v1
#    rejects a forward reference @id/x to an id that is only created later by @+id/x
use strict; use warnings; use File::Find; use File::Path qw(make_path);
my ($fwattrs, $idsdir, $appres, @aarres) = @ARGV;
my %fw = map { chomp; $_ => 1 } do { open my $fh, '<', $fwattrs or die; <$fh> };
my %ids;
sub slurp { open my $fh, '<', $_[0] or die "$_[0]: $!"; local $/; <$fh> }
sub xmls { my @f; find(sub { push @f, $File::Find::name if /\.xml$/ }, $_[0]); @f }
for my $f (xmls($appres)) { my $s = slurp($f); $ids{$1} = 1 while $s =~ /\@\+id\/([\w.]+)/g; }
for my $res (@aarres) {
  my @files = xmls($res);
  my %macro;
  for my $f (grep { m{/values[^/]*/[^/]+$} } @files) {
    my $s = slurp($f);
    $macro{$1} = $2 while $s =~ m{<macro name="([^"]+)">\s*(.*?)\s*</macro>}gs;
  }
  for my $f (@files) {
    my $s = slurp($f); my $o = $s;
    $s =~ s{<macro name="[^"]+">.*?</macro>}{}gs;
    for (1..5) { last unless $s =~ s{\@macro/([\w.]+)}{exists $macro{$1} ? $macro{$1} : die "macro $1 in $f"}ge; }
    $s =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $s =~ s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
    # android: attrs newer than the API 29 framework (e.g. android:lStar, API 31) in a styleable:
    # declare a local attr "android_lStar" so that R.styleable.X_android_lStar still exists
    $s =~ s{<attr name="android:(\w+)"\s*/>}{$fw{$1} ? "<attr name=\"android:$1\"/>" : "<attr name=\"android_$1\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"}ge;
    $s =~ s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;  # fractions
    $ids{$1} = 1 while $s =~ /\@\+id\/([\w.]+)/g;
    if ($s ne $o) { open my $w, '>', $f or die; print $w $s; close $w; }
  }
}
make_path("$idsdir/values");
open my $w, '>', "$idsdir/values/ids.xml" or die;
print $w "<resources>\n", (map { qq(  <item type="id" name="$_"/>\n) } sort keys %ids), "</resources>\n";
close $w;
