/*
 * Composable callback that forwards a stored boolean and one stored object to the status dot, the
 * theme wrapper or the update prompt content, chosen by kind. Flags, extras and the per-call
 * Composer and changed value are passed along with them.
 */
package com.belvofen.vpn.ui.more;

import functions.ComposeLambda2;

import runtime.Composer;

import ui.Modifier;

import com.belvofen.vpn.ui.theme.ThemeKt;
import com.belvofen.vpn.ui.update.UpdatePromptKt;
import com.belvofen.vpn.ui.update.UpdateViewModel;

// Re-invokes a composable taking a flag and one object; kind selects which one.
public final class MoreThemeUpdateLambda implements ComposeLambda2 {
    public final boolean enabled;
    public final int extras;
    public final int flags;
    /**
     * Typed as Object because its real type depends on kind: a Modifier for 0, a ComposeLambda2
     * for 1 and an UpdateViewModel for any other value.
     */
    public final Object content;
    public final int kind;

    public MoreThemeUpdateLambda(boolean enabled, Object content, int flags, int extras, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.content = content;
        this.flags = flags;
        this.extras = extras;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int flags;
        int extras;
        // The cast on content happens only here, so a mismatch such as kind 2 with a Modifier is
        // not caught at construction and throws ClassCastException on the first invoke.
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                int intValue = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return StatsScreenKt.showStatusDot(this.enabled, (Modifier) this.content, flags, extras, composer2, intValue);
            case 1:
                Composer composer3 = (Composer) composer;
                int intValue2 = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return ThemeKt.invokeVaiaTheme(this.enabled, (ComposeLambda2) this.content, flags, extras, composer3, intValue2);
            default:
                Composer composer4 = (Composer) composer;
                int intValue3 = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return UpdatePromptKt.updatePromptContent(this.enabled, (UpdateViewModel) this.content, flags, extras, composer4, intValue3);
        }
    }
}
