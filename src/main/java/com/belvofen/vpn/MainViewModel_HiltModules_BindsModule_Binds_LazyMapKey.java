/*
 * Stores MainViewModel's class name as a string key for the binding map.
 */
package com.belvofen.vpn;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static MainViewModel keepFieldType;

    public static String lazyClassKeyName =
            "com.belvofen.vpn.MainViewModel";
}
