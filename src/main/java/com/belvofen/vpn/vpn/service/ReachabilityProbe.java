/*
 * Captures a scope, an address and a port so that invoking it as a no-argument function calls
 * measureConnectMillis with them and returns the result. The measurement can therefore be deferred
 * and run later.
 */
package com.belvofen.vpn.vpn.service;

import coroutines.AppCoroutineScope;
import functions.Clock;

public final class ReachabilityProbe implements Clock {
    public final String address;
    public final AppCoroutineScope target;
    public final int port;

    public ReachabilityProbe(AppCoroutineScope appCoroutineScope, String str, int i) {
        this.target = appCoroutineScope;
        this.address = str;
        this.port = i;
    }

    @Override
    public final Object invoke() {
        return VaiaVpnService$probeReachability$2$1$1$result$1.measureConnectMillis(this.target, this.address, this.port);
    }
}
