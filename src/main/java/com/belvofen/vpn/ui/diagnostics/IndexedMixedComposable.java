/*
 * Holds two untyped objects and an int arg, and runs one of three screen-fragment calls through
 * ComposeLambda2 selected by index. invoke casts first and second to the types that branch
 * expects: a String plus a nested ComposeLambda2, a String plus a Clock, or two BotPlans. It
 * passes them with arg, composer and flags to the static call.
 */
package com.belvofen.vpn.ui.diagnostics;

import B2.Clock;
import B2.ComposeLambda2;

import P.Composer;

import com.belvofen.vpn.network.BotPlan;
import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.settings.PremiumScreenKt;

/** A screen composable (Object, Object, int, composer, flags). */
public final class IndexedMixedComposable implements ComposeLambda2 {
  public final int index;
  public final Object first;
  public final Object second;
  public final int arg;

  /**
   * Argument order is arg, index, first, second, which differs from the order invoke passes them
   * on.
   */
  public IndexedMixedComposable(
      final int arg, final int index, final Object first, final Object second) {
    this.index = index;
    this.first = first;
    this.second = second;
    this.arg = arg;
  }

  @Override
  public Object invoke(Object p0, Object p1) {
    int r = this.index;
    Composer composer = (Composer) p0;
    int flags = (Integer) p1;
    switch (r) {
      case 0:
        return DiagnosticsScreenKt.recomposeDiagBlock(
            (String) this.first, (ComposeLambda2) this.second, this.arg, composer, flags);
      case 1:
        return HomeScreenKt.connectingOverlayUpdate(
            (String) this.first, (Clock) this.second, this.arg, composer, flags);
      // Every index other than 0 and 1 requires first and second to both be BotPlan.
      default:
        return PremiumScreenKt.planRow(
            (BotPlan) this.first, (BotPlan) this.second, this.arg, composer, flags);
    }
  }
}
