/*
 * Passes the captured Context to one of three AboutScreenKt$AboutScreen$1$1$2 helpers picked by
 * mode, with openSupportBot serving 2 and every value other than 0 and 1. Nothing else is stored,
 * so the same Context is used on every call.
 */
package com.belvofen.vpn.ui.more;

import android.content.Context;

public final class AboutContextLambda implements B2.a_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final Context context;

    public AboutContextLambda(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return AboutScreenKt$AboutScreen$1$1$2.openChannel(context);
            case 1:
                return AboutScreenKt$AboutScreen$1$1$2.openManageBot(context);
            default:
                return AboutScreenKt$AboutScreen$1$1$2.openSupportBot(context);
        }
    }
}
