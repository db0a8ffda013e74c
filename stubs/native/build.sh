#!/bin/sh
# Builds the native-lib stand-in (stubs/native/native-lib.c) into target/native for -Djava.library.path.
set -e
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/native-lib.c -o target/native/libnative-lib.so
