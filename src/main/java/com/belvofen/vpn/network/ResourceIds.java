/*
 * Holds no members, and its private constructor blocks instantiation.
 */
package com.belvofen.vpn.network;

public final class ResourceIds {
    private ResourceIds() {
    }
}
