#!/usr/bin/env bash
# Start command: builds if needed, then runs the app under Robolectric on the API server stand-in
# (src/test/java/white/mobihaus/app/StartApp.kt) and prints what its home screen shows.
# BUILD_DIR (default target) is Maven's build directory; further arguments go to mvn (e.g. -o).
set -uo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
BUILD_DIR=${BUILD_DIR:-target}
mvn -B -q -DbuildDir="$BUILD_DIR" test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
status=$?
out="$BUILD_DIR/surefire-reports/white.mobihaus.app.StartApp-output.txt"
[ -f "$out" ] && sed -n 's/^start| //p' "$out"
exit $status
