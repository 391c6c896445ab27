/*
 * No-argument callback bound to a VaiaVpnService. invoke returns supplyPrimary(service) when kind
 * is 0 and supplySecondary(service) for any other kind, so one class covers both callbacks.
 */
package com.belvofen.vpn.vpn.service;

import functions.Clock;

public final class ServiceSupplier implements Clock {
    public final int kind;
    public final VaiaVpnService service;

    public ServiceSupplier(VaiaVpnService vaiaVpnService, int i) {
        this.kind = i;
        this.service = vaiaVpnService;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VaiaVpnService.supplyPrimary(this.service);
            default:
                return VaiaVpnService.supplySecondary(this.service);
        }
    }
}
