/*
 * Holds a boolean flag, a payload object and an int arg, plus a selector index, so that one of
 * four screen-fragment calls can run through ComposeLambda2.invoke. Both constructors fill the
 * same fields. invoke reads the Composer and Integer flags, switches on index and casts payload to
 * the type that branch expects. Indexes 0 to 2 expect a Clock; every other index expects an
 * AppUpdateInfo.
 */
package com.belvofen.vpn.ui.consent;

import B2.Clock;
import B2.ComposeLambda2;

import P.Composer;

import com.belvofen.vpn.network.update.AppUpdateInfo;
import com.belvofen.vpn.ui.earn.EarnScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.update.UpdateDialogKt;

/** A screen composable (boolean, payload, int, composer, flags). */
public final class IndexedScreenWithArgsComposable implements ComposeLambda2 {
  public final int index;
  public final boolean flag;
  /**
   * Stored as Object so both constructors can share it. The cast in invoke must match the index: a
   * Clock payload built with index 3 throws ClassCastException.
   */
  public final Object payload;
  public final int arg;

  public IndexedScreenWithArgsComposable(final boolean flag, final Clock payload, final int arg, final int index) {
    this.index = index;
    this.flag = flag;
    this.payload = payload;
    this.arg = arg;
  }

  /**
   * Fixes index at 3, so invoke takes the default branch and the AppUpdateInfo cast succeeds.
   */
  public IndexedScreenWithArgsComposable(final AppUpdateInfo info, final boolean showCheckbox, final int arg) {
    this.index = 3;
    this.payload = info;
    this.flag = showCheckbox;
    this.arg = arg;
  }

  @Override
  public Object invoke(Object p0, Object p1) {
    int r = this.index;
    Composer composer = (Composer) p0;
    int flags = (Integer) p1;
    switch (r) {
      case 0:
        return ConsentScreenKt.consentCheckboxRowBlock(
            this.flag, (Clock) this.payload, this.arg, composer, flags);
      case 1:
        return EarnScreenKt.showRewardCard(
            this.flag, (Clock) this.payload, this.arg, composer, flags);
      case 2:
        return ProfilesScreenKt.profilesToggleEntry(
            this.flag, (Clock) this.payload, this.arg, composer, flags);
      // The payload is passed before the flag here, which is the reverse of the other three
      // branches.
      default:
        return UpdateDialogKt.updateHeaderEntry(
            (AppUpdateInfo) this.payload, this.flag, this.arg, composer, flags);
    }
  }
}
