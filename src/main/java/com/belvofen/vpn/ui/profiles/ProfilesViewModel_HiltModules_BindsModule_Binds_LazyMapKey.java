/*
 * Holds ProfilesViewModel's fully qualified name as a string map key; it must match that class.
 */
package com.belvofen.vpn.ui.profiles;

public final class ProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "com.belvofen.vpn.ui.profiles.ProfilesViewModel";
    static ProfilesViewModel keepFieldType;
}
