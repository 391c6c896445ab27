package com.belvofen.vpn.ui.more;

import functions.Clock;

import runtime.MutableState;

// Action on a mutable state; kind selects the legal or the stats screen handler.
public final class MoreLegalStatsAction implements Clock {
    public final int kind;
    public final MutableState state;

    public MoreLegalStatsAction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 runs the legal handler. Every other value, not just 1, toggles the stats
        // speed mode on the same state.
        switch (this.kind) {
            case 0:
                return LegalDocumentScreenKt.incrementCount(this.state);
            default:
                return StatsScreenKt.toggleSpeedMode(this.state);
        }
    }
}
