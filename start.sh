#!/bin/sh
# Starts the app under Robolectric. Usage: ./start.sh [calls-file|-]   (the game's JS calls, one a
# line "name {json}"; standard input by default), or ./start.sh --nest for the NestDelegate example.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
export LOGCAT_FILE="$PWD/target/logcat.txt" PATH="$PWD/stubs/bin:$PATH"
if [ "$1" = "--nest" ]; then set -- - nest; fi
LD_PRELOAD="$JAVA_HOME/lib/libjsig.so" exec "$JAVA_HOME/bin/java" \
    -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging="$LOGCAT_FILE" \
    -Dbi.url=http://127.0.0.1:9010/bi_point/bi_point_ok.html?var=1 \
    -Djava.library.path="$PWD/target/native" \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    AppStart "$@"
