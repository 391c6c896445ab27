/*
 * Passes each activity result, cast to Boolean, to MainActivity's notification-permission handler;
 * a non-Boolean result throws ClassCastException.
 */
package com.belvofen.vpn;

import androidx.activity.result.ActivityResultCallback;

public final class BooleanResultListener implements ActivityResultCallback {
    @Override
    public final void onActivityResult(Object obj) {
        MainActivity.onNotificationPermissionResult((Boolean) obj);
    }
}
