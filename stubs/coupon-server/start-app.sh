#!/bin/sh
# Starts the coupon server stand-in, then the app under Robolectric against it (AppLauncher, with
# its log on standard output), then stops the stand-in.
cd "$(dirname "$0")/../.." || exit 1
port=${COUPON_PORT:-8765}
node stubs/coupon-server/server.js "$port" YOUR_COUPON_SDK_KEY &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.logging=stdout \
    -Dcoupon.base_url="http://127.0.0.1:$port/"
