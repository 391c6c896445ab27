/*
 * Bundles six screen-fragment calls into one ComposeLambda2 object. The constructor stores an int
 * screenArg and a selector index. invoke casts its two arguments to a Composer and an Integer
 * flags value, then switches on index and returns the result of the matching static call, which
 * receives screenArg, composer and flags.
 */
package com.belvofen.vpn.ui.consent;

import B2.ComposeLambda2;

import P.Composer;

import com.belvofen.vpn.ui.earn.EarnScreenKt;
import com.belvofen.vpn.ui.settings.GeneralScreenKt;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;
import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;
import com.belvofen.vpn.ui.update.UpdateDialogKt;

/** Indexed (arg, composer, flags) composable lambda. */
public final class IndexedScreenComposable implements ComposeLambda2 {
  /**
   * Values 0 to 4 select the explicit cases; any other value, including negatives, falls through
   * to permissionExplainerEntry.
   */
  public final int index;
  public final int screenArg;

  /**
   * screenArg comes first and index second, so swapping them silently selects a different call.
   */
  public IndexedScreenComposable(final int screenArg, final int index) {
    this.index = index;
    this.screenArg = screenArg;
  }

  @Override
  public Object invoke(Object p0, Object p1) {
    int r = this.index;
    Composer composer = (Composer) p0;
    // A null p1 fails the unboxing with NullPointerException, and a non-Integer p1 throws
    // ClassCastException.
    int flags = (Integer) p1;
    switch (r) {
      case 0:
        return ConsentScreenKt.legalDividerBlock(this.screenArg, composer, flags);
      case 1:
        return EarnScreenKt.showEmptyHistory(this.screenArg, composer, flags);
      case 2:
        return GeneralScreenKt.generalScreenEntry(this.screenArg, composer, flags);
      case 3:
        return SettingsScreenKt.settingsScreenEntry(this.screenArg, composer, flags);
      case 4:
        return TunnelScreenKt.tunnelScreenEntry(this.screenArg, composer, flags);
      default:
        return UpdateDialogKt.permissionExplainerEntry(this.screenArg, composer, flags);
    }
  }
}
