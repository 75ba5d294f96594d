#!/bin/bash
# args: basedir targetdir
set -euo pipefail
BASE=$1; T=$2
X=$T/aar-x; NR=$T/aar-res; GEN=$T/generated-sources/r
rm -rf $X $NR $GEN; mkdir -p $X $NR $GEN $T/classes
SARGS="-S $BASE/src/main/res"; PKGS=""
for f in $T/aar/*.aar; do
  n=$(basename $f .aar); mkdir -p $X/$n; unzip -q -o $f -d $X/$n
  [ -f $X/$n/classes.jar ] && unzip -q -o $X/$n/classes.jar -d $T/classes -x 'META-INF/*'
  # kotlinc finds top-level functions (core-ktx's View.isVisible) through META-INF/*.kotlin_module
  [ -f $X/$n/classes.jar ] && { unzip -q -o $X/$n/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
  if [ -d $X/$n/libs ]; then for j in $X/$n/libs/*.jar; do unzip -q -o $j -d $T/classes -x 'META-INF/*'; done; fi
  if [ -d $X/$n/res ] && [ -n "$(ls -A $X/$n/res)" ]; then
    python3 $BASE/tools/normres.py $X/$n/res $NR/$n --strip-v31 --strip-lstar 2>>$T/normres.log
    SARGS="$SARGS -S $NR/$n"
  fi
  if [ -s $X/$n/R.txt ]; then
    p=$(grep -o 'package="[^"]*"' $X/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS${PKGS:+:}$p";; esac
  fi
done
# public.xml pins the resources of the committed R.java files to their ids: a first pass tells
# which of them the merged resources define
PUB=$T/public-res; rm -rf $PUB $T/r-pass1; mkdir -p $PUB/values $T/r-pass1
echo '<resources/>' > $PUB/values/public.xml
SARGS="-S $PUB $SARGS"
aapt package -f -m -M $BASE/src/main/AndroidManifest.xml $SARGS --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r-pass1 > $T/aapt.log 2>&1 || { grep -i error $T/aapt.log | head -20; exit 1; }
python3 $BASE/tools/publicxml.py $T/r-pass1/com/hd88/app/R.java $BASE/src/main/java/com/hd88/app/R.java \
  $BASE/src/main/java/androidx/recyclerview/R.java $BASE/src/main/java/androidx/coordinatorlayout/R.java > $PUB/values/public.xml
aapt package -f -m -M $BASE/src/main/AndroidManifest.xml $SARGS --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $GEN \
  --extra-packages "$PKGS" > $T/aapt.log 2>&1 || { grep -i error $T/aapt.log | head -20; exit 1; }
# the committed R.java files are the R classes of these three packages
rm -f $GEN/com/hd88/app/R.java $GEN/androidx/recyclerview/R.java $GEN/androidx/coordinatorlayout/R.java
# alias R.styleable.ColorStateListItem_android_lStar -> ColorStateListItem_lStar (android:lStar absent in API 29 framework-res)
for r in $(grep -rl "ColorStateListItem_lStar" $GEN); do
  sed -i -E 's/^(\s*public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);)/\1\n        public static final int ColorStateListItem_android_lStar = \3;/' $r
done
echo "aapt ok: $(ls -la $T/resources.ap_)"
# test-only AARs (e.g. androidx.test:monitor from robolectric): classes into test-classes
mkdir -p $T/test-classes
for f in $T/aar-test/*.aar; do
  n=$(basename $f)
  [ -f $T/aar/$n ] && continue
  d=$T/aar-x-test/${n%.aar}; mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/test-classes -x 'META-INF/*'
done
echo "test aars: $(ls $T/aar-x-test 2>/dev/null | tr '\n' ' ')"
