/*
 * Records HomeViewModel's fully qualified class name as a string map key.
 */
package com.belvofen.vpn.ui.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static HomeViewModel keepFieldType;

    public static String lazyClassKeyName = "com.belvofen.vpn.ui.home.HomeViewModel";
}
