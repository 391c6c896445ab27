/*
 * One-argument callback bound to a VaiaVpnService. invoke unboxes its argument as an Integer and
 * passes it to intActionPrimary when kind is 0, or to intActionSecondary otherwise. A non-Integer
 * argument throws ClassCastException.
 */
package com.belvofen.vpn.vpn.service;

import functions.ComposeLambda1;

public final class ServiceIntAction implements ComposeLambda1 {
    public final int kind;
    public final VaiaVpnService service;

    public ServiceIntAction(VaiaVpnService vaiaVpnService, int i) {
        this.kind = i;
        this.service = vaiaVpnService;
    }

    @Override
    public final Object invoke(Object obj) {
        int iIntValue = ((Integer) obj).intValue();
        switch (this.kind) {
            case 0:
                return VaiaVpnService.intActionPrimary(this.service, iIntValue);
            default:
                return VaiaVpnService.intActionSecondary(this.service, iIntValue);
        }
    }
}
