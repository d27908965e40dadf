#!/usr/bin/env bash
# Starts the stand-in servers (Server.java) on 127.0.0.1:443 for the tests and for the app's run.
#
# 1. makes a small CA and a server certificate whose SubjectAlternativeNames hold every host name of
#    data/hosts.txt, with the JDK's keytool, into target/stub-server/ (truststore.p12 is the CA for the
#    app's JVM; remade when hosts.txt changes),
# 2. writes target/stub-server/hosts ("127.0.0.1 localhost name name ..."), the JVM's hosts file,
# 3. starts the server in the background (a server this script started earlier is stopped first); it
#    stops by itself once the process that ran this script (Maven) has ended,
# 4. waits until it answers.
# Usage: start.sh [-- command args...]   With "--", runs the command once the server is up.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
project=$(cd "$here/../.." && pwd)
out=$project/target/stub-server
pw=stand-in
port=443
watch=${STUB_SERVER_WATCH_PID:-$PPID}
mkdir -p "$out"
hosts=$(sed -e 's/#.*//' "$here/data/hosts.txt" | awk 'NF { print $1 }')

if [ ! -f "$out/truststore.p12" ] || [ "$here/data/hosts.txt" -nt "$out/truststore.p12" ]; then
  rm -f "$out"/*.p12 "$out"/*.pem "$out"/*.csr "$out/keytool.log"
  san="dns:localhost"
  for h in $hosts; do san="$san,dns:$h"; done
  kt() { keytool "$@" -storetype PKCS12 -storepass "$pw" >> "$out/keytool.log" 2>&1 || { cat "$out/keytool.log" >&2; exit 1; }; }
  kt -genkeypair -keystore "$out/ca.p12" -alias ca -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Stand-in test CA" -ext bc:c
  kt -exportcert -rfc -keystore "$out/ca.p12" -alias ca -file "$out/ca.pem"
  kt -genkeypair -keystore "$out/server.p12" -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in servers"
  kt -certreq -keystore "$out/server.p12" -alias server -file "$out/server.csr"
  kt -gencert -keystore "$out/ca.p12" -alias ca -infile "$out/server.csr" -outfile "$out/server.pem" -rfc -validity 3650 \
    -ext "san=$san" -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
  kt -importcert -noprompt -keystore "$out/server.p12" -alias ca -file "$out/ca.pem"
  kt -importcert -noprompt -keystore "$out/server.p12" -alias server -file "$out/server.pem"
  kt -importcert -noprompt -keystore "$out/truststore.p12" -alias stand-in-ca -file "$out/ca.pem"
fi
echo "127.0.0.1 localhost $(echo $hosts)" > "$out/hosts"

bash "$here/stop.sh"
nohup java "$here/Server.java" --data "$here/data" --project "$project" --keystore "$out/server.p12" --password "$pw" \
  --port "$port" --watch "$watch" > "$out/server.log" 2>&1 < /dev/null &
pid=$!
echo "$pid" > "$out/server.pid"
for i in $(seq 1 120); do
  if ! kill -0 "$pid" 2>/dev/null; then
    echo "stand-in server did not start:" >&2; cat "$out/server.log" >&2; exit 1
  fi
  if grep -q "listening on" "$out/server.log" && (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
    break
  fi
  sleep 0.5
done
grep -q "listening on" "$out/server.log" || { echo "stand-in server did not answer in time" >&2; exit 1; }
echo "stand-in server up (pid $pid, log $out/server.log)"

if [ "${1:-}" = "--" ]; then
  shift
  exec "$@"
fi
