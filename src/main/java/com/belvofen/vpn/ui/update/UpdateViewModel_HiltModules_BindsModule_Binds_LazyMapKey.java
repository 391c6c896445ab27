/*
 * Holds the UpdateViewModel class name as the lazy map key for the binds entry.
 */
package com.belvofen.vpn.ui.update;

public final class UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "com.belvofen.vpn.ui.update.UpdateViewModel";
    static UpdateViewModel keepFieldType;
}
