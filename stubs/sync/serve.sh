#!/bin/sh
# Stand-in for the sync server: builds the stand-in application's jar into mbrowser/ and serves this folder on
# 127.0.0.1:8082. Run `mvn package` first: the application is compiled against target/beepop-launcher.jar.
cd "$(dirname "$0")" || exit 1
javac -d classes -cp ../../target/beepop-launcher.jar StandInApp.java &&
jar cf mbrowser/standin.jar -C classes StandInApp.class &&
exec python3 -m http.server 8082 --bind 127.0.0.1
