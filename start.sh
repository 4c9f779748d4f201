#!/usr/bin/env bash
# Starts the app in its host (Robolectric): the cross-promotion server stand-in comes up on
# localhost:8321, then MyApplication and the launcher activity start as the manifest declares
# them, and the main screen's state is printed.
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8321 --bind localhost --directory stubs/server >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
