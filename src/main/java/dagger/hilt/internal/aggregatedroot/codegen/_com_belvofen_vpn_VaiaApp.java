package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/**
 * Names VaiaApp as the Hilt root; VaiaApp_ComponentTreeDeps lists it as its root dependency.
 */
@AggregatedRoot(
    root = "com.belvofen.vpn.VaiaApp",
    rootPackage = "com.belvofen.vpn",
    originatingRoot = "com.belvofen.vpn.VaiaApp",
    originatingRootPackage = "com.belvofen.vpn",
    rootAnnotation = HiltAndroidApp.class,
    rootSimpleNames = "VaiaApp",
    originatingRootSimpleNames = "VaiaApp"
)
public class _com_belvofen_vpn_VaiaApp {
}
