package com.belvofen.vpn.data;

public final class R {
    private R() {
    }
}
