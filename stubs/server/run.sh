#!/bin/sh
# Starts the stand-in web service by itself: ./stubs/server/run.sh [port] [seed.json]   (port 0 = any free port)
set -e
dir=$(cd "$(dirname "$0")" && pwd)
gson=$(ls "$HOME"/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar)
out="$dir/../../target/stub-server-classes"
mkdir -p "$out"
javac --release 17 -cp "$gson" -d "$out" "$dir"/src/stubserver/*.java
exec java -cp "$out:$gson" stubserver.StubServer "${1:-8765}" "${2:-$dir/seed.json}"
