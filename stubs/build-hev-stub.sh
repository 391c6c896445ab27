#!/bin/sh
# Builds the stand-in for the hev-socks5-tunnel JNI library (stubs/hev-socks5-tunnel-stub.c) for the
# host JVM: OUT_DIR/libhev-socks5-tunnel.so. Tests find it through java.library.path.
# usage: build-hev-stub.sh OUT_DIR
set -e
OUT=${1:?usage: build-hev-stub.sh OUT_DIR}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/libhev-socks5-tunnel.so" "$(dirname "$0")/hev-socks5-tunnel-stub.c" -lpthread
