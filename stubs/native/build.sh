#!/usr/bin/env sh
# Builds the stand-ins of the app's native libraries (see the comment at the top of each .c file)
# into the folder given (default target/native), for this host's architecture:
#   stubs/native/build.sh target/native
# Java finds them through -Djava.library.path=<that folder>.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-target/native}
mkdir -p "$out"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for src in "$here"/*.c; do
  name=$(basename "$src" .c)
  cc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib$name.so" "$src"
done
