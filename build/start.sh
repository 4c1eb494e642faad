#!/usr/bin/env bash
# Start command: builds the app, then runs start.StartApp under Robolectric with the backend stand-in on loopback.
# Screenshots are drawn with Robolectric's native graphics, which are known to work on x86_64.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/tools.sh
mvn -B -q install -DskipTests
graphics=
case "$(uname -m)" in x86_64|amd64) graphics=-Drobolectric.graphicsMode=NATIVE ;; esac
mvn -B -q -pl build/app surefire:test -Dtest=StartApp -Dstart.args="$graphics" -Dsurefire.failIfNoSpecifiedTests=false
