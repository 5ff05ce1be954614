#!/usr/bin/env bash
# Starts and stops the server replacement (stubs/CaptionServer.java), which stands in for the app's
# servers. Its certificate, trust store, pid, log and kept submissions go to stubs/run/ (not in git).
#   bash stubs/server.sh start | stop
#   bash stubs/server.sh test   builds, runs the tests with the replacement up, then stops it
#   bash stubs/server.sh app    starts MainActivity in Robolectric with the replacement up
set -u
stubs=$(cd "$(dirname "$0")" && pwd)
run=$stubs/run

start() {
  mkdir -p "$run"
  if [ ! -f "$run/trust.p12" ]; then
    keytool -genkeypair -alias captions -keyalg RSA -keysize 2048 -validity 3650 -dname CN=captions.example \
      -ext SAN=dns:captions.example -storetype PKCS12 -keystore "$run/server.p12" -storepass stand-in -noprompt
    keytool -exportcert -alias captions -keystore "$run/server.p12" -storepass stand-in -file "$run/server.crt"
    keytool -importcert -alias captions -file "$run/server.crt" -storetype PKCS12 -keystore "$run/trust.p12" \
      -storepass stand-in -noprompt
  fi
  java "$stubs/CaptionServer.java" "$stubs" > "$run/server.log" 2>&1 &
  echo $! > "$run/server.pid"
  for _ in $(seq 100); do
    grep -q listening "$run/server.log" && return 0
    kill -0 "$(cat "$run/server.pid")" 2>/dev/null || break
    sleep 0.2
  done
  echo "server replacement did not start:" >&2; cat "$run/server.log" >&2; return 1
}

stop() {
  [ -f "$run/server.pid" ] || return 0
  pid=$(cat "$run/server.pid")
  kill "$pid" 2>/dev/null
  while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
  rm -f "$run/server.pid"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  test|app)
    start || exit 1
    if [ "$1" = test ]; then (cd "$stubs/.." && mvn -B test); else (cd "$stubs/.." && mvn -B -q test -Dtest=AppStart); fi
    rc=$?
    stop
    exit $rc ;;
  *) echo "usage: bash stubs/server.sh start|stop|test|app" >&2; exit 2 ;;
esac
