/*
 * Pairs two Strings and an int arg with a selector index. invoke casts its arguments to a Composer
 * and Integer flags, then calls recomposeLine for index 0 or showServerBadge for any other index,
 * returning that call's result.
 */
package com.belvofen.vpn.ui.diagnostics;

import B2.ComposeLambda2;

import P.Composer;

import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;

/** Indexed (String, String, arg, composer, flags) composable lambda. */
public final class IndexedStringPairComposable implements ComposeLambda2 {
  public final int index;
  public final String first;
  public final String second;
  public final int arg;

  /**
   * Both strings are stored without checks, and first and second keep their order when passed on.
   */
  public IndexedStringPairComposable(
      final String first, final String second, final int arg, final int index) {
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
        return DiagnosticsScreenKt.recomposeLine(this.first, this.second, this.arg, composer, flags);
      // Any index other than 0 reaches this branch.
      default:
        return ProfilesScreenKt.showServerBadge(this.first, this.second, this.arg, composer, flags);
    }
  }
}
