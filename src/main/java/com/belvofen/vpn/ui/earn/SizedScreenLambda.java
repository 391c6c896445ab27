/*
 * Carries a float, a string, a modifier and two ints to either a time-ring gauge on the earn
 * screen or a gauge on the tunnel screen. The two constructors differ only in argument order, and
 * each fixes the mode, so the constructor a caller picks decides the target.
 */
package com.belvofen.vpn.ui.earn;

import B2.Function2;

import P.Composer;

import b0.Modifier;

import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

/**
 * Shared composable callback; {@code mode} selects which screen function is invoked.
 */
public final class SizedScreenLambda implements Function2 {
    public final int mode;
    public final float size;
    public final String text;
    public final Modifier modifier;
    public final int flags;
    public final int counter;

    /**
     * Always sets mode 0, the time-ring gauge.
     */
    public SizedScreenLambda(final float seconds, final String cap, final Modifier modifier, final int flags, final int counter) {
        this.mode = 0;
        this.size = seconds;
        this.text = cap;
        this.modifier = modifier;
        this.flags = flags;
        this.counter = counter;
    }

    /**
     * Always sets mode 1. The string comes first here, but the fields are stored the same way, so
     * invoke passes size and text in the same order as for mode 0.
     */
    public SizedScreenLambda(final String activeColor, final Modifier modifier, final float seconds, final int flags, final int counter) {
        this.mode = 1;
        this.text = activeColor;
        this.modifier = modifier;
        this.size = seconds;
        this.flags = flags;
        this.counter = counter;
    }

    @Override
    public final Object invoke(final Object arg1, final Object arg2) {
        switch (mode) {
            case 0: return EarnScreenKt.invokeTimeRingGauge(size, text, modifier, flags, counter, (Composer)arg1, (Integer)arg2);
            default: return TunnelScreenKt.tunnelGaugeUpdate(size, text, modifier, flags, counter, (Composer)arg1, (Integer)arg2);
        }
    }
}
