/*
 * Takes no arguments and passes a fixed 10 to the CapacityBase constructor.
 */
package com.google.android.gms.internal.base;

import util.CapacityBase;

public final class zak extends CapacityBase {
    public zak() {
        super(10);
    }
}
