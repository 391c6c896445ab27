/*
 * Returns one of 25 values from invoke, chosen by the index fixed at construction. Indices 0 to 4
 * give serializer descriptors, 5 to 19 call factory methods for default objects and initial screen
 * states, and 20 to 23 build serializers. Any other index, negatives included, reaches the default
 * branch.
 */
package app.serial;

import com.belvofen.vpn.core.diag.DiagFiles;
import com.belvofen.vpn.core.security.SecretBox;
import com.belvofen.vpn.data.ProfileRepositoryImpl;
import com.belvofen.vpn.domain.model.ConnectionState;
import com.belvofen.vpn.domain.model.ProtocolType;
import com.belvofen.vpn.domain.model.RouteMode;
import com.belvofen.vpn.domain.model.SplitTunnelMode;
import com.belvofen.vpn.domain.model.TunnelMode;
import com.belvofen.vpn.ui.account.BlockedScreenKt;
import com.belvofen.vpn.ui.earn.EarnScreenKt;
import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.more.MoreScreenKt;
import com.belvofen.vpn.ui.navigation.VaiaNavHostKt;
import com.belvofen.vpn.ui.settings.PremiumScreenKt;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;
import com.belvofen.vpn.ui.theme.ThemeKt;

import kotlin.jvm.functions.Function0;

/** Produces one of several values, chosen by the index given at construction. */
public final class LazyProvider implements Function0 {
    /**
     * Final and public, so the branch taken never changes after construction; each instance stands
     * for exactly one value.
     */
    public final int index;

    public LazyProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Each call runs the selected branch again and nothing here stores the result, so a
        // factory branch such as index 5 calls its factory on every invoke.
        switch (index) {
            case 0:
                return StatusValues.DESCRIPTOR;
            case 1:
                return NullValues.DESCRIPTOR;
            case 2:
                return LiteralValues.DESCRIPTOR;
            case 3:
                return RecordValues.DESCRIPTOR;
            case 4:
                return ListValues.DESCRIPTOR;
            case 5:
                return SecretBox.createDefault();
            case 6:
                return ((SecretBox.Companion) null).createInstance();
            case 7:
                return ProfileRepositoryImpl.createDefault();
            case 8:
                return BlockedScreenKt.initialState();
            case 9:
                return EarnScreenKt.initialState();
            case 10:
                return HomeScreenKt.initialSheetState();
            case 11:
                return HomeScreenKt.initialDialogState();
            case 12:
                return HomeScreenKt.initialMenuState();
            case 13:
                return HomeScreenKt.initialSelectionState();
            case 14:
                return MoreScreenKt.initialState();
            case 15:
                return VaiaNavHostKt.initialState();
            case 16:
                return PremiumScreenKt.initialState();
            case 17:
                return SettingsScreenKt.initialState();
            case 18:
                return ThemeKt.defaultColors();
            case 19:
                return DiagFiles.createDefault();
            case 20:
                return ConnectionState.createSerializer();
            case 21:
                return ProtocolType.createSerializer();
            case 22:
                return RouteMode.createSerializer();
            case 23:
                return SplitTunnelMode.createSerializer();
            // Reached by 24 and by every index outside 0 to 23, for example -1 or 99, so an
            // out-of-range index returns the TunnelMode serializer instead of failing.
            default:
                return TunnelMode.createSerializer();
        }
    }
}
