/*
 * Adapts one of three SubscriptionParser helpers to a one-argument function, picked by kind.
 */
package com.belvofen.vpn.network;

import functions.ComposeLambda1;

import com.belvofen.vpn.domain.model.VpnProfile;

public final class SubscriptionParserFunction implements ComposeLambda1 {
    public final int kind;
    public final SubscriptionParser parser;

    public SubscriptionParserFunction(SubscriptionParser parser, int kind) {
        this.kind = kind;
        this.parser = parser;
    }

    @Override
    public final Object invoke(Object p0) {
        // Kind 1 expects a String and every other kind a VpnProfile; a mismatched argument throws
        // ClassCastException. Any kind other than 0 or 1, such as 5, falls to isPlaceholderNotice.
        switch (this.kind) {
            case 0:
                return SubscriptionParser.isPlaceholderProfile(this.parser, (VpnProfile) p0);
            case 1:
                return SubscriptionParser.parseLinkLine(this.parser, (String) p0);
            default:
                return SubscriptionParser.isPlaceholderNotice(this.parser, (VpnProfile) p0);
        }
    }
}
