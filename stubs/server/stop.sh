#!/usr/bin/env bash
# Stops the stand-in server that start.sh started (its PID is in target/stub-server/server.pid), if it still runs.
here=$(cd "$(dirname "$0")" && pwd)
pidfile=$(cd "$here/../.." && pwd)/target/stub-server/server.pid
[ -f "$pidfile" ] || exit 0
pid=$(cat "$pidfile")
if kill -0 "$pid" 2>/dev/null && ps -o args= -p "$pid" | grep -q "Server.java"; then
  kill "$pid"
  for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
rm -f "$pidfile"
