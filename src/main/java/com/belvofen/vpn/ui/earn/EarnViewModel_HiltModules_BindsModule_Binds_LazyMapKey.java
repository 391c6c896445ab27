/*
 * Records EarnViewModel's fully qualified class name as a string map key.
 */
package com.belvofen.vpn.ui.earn;

public final class EarnViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static EarnViewModel keepFieldType;

    public static String lazyClassKeyName = "com.belvofen.vpn.ui.earn.EarnViewModel";
}
