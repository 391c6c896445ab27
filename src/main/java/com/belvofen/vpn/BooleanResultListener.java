package com.belvofen.vpn;

import listener.ValueChangeListener;

public final class BooleanResultListener implements ValueChangeListener {
    @Override
    public final void onValueChanged(Object obj) {
        // A non-Boolean value throws ClassCastException; null is passed on unchanged.
        MainActivity.onNotificationPermissionResult((Boolean) obj);
    }
}
