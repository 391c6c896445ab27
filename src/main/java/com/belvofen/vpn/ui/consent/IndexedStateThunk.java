/*
 * Lets a no-argument Clock callback run one of two updates on a single stored MutableState. Index
 * 0 calls toggleConsentState, and any other index calls dismissUpsell.
 */
package com.belvofen.vpn.ui.consent;

import B2.Clock;

import P.MutableState;

import com.belvofen.vpn.ui.earn.EarnScreenKt;

/** Indexed no-arg thunk over a MutableState. */
public final class IndexedStateThunk implements Clock {
  public final int index;
  public final MutableState state;

  public IndexedStateThunk(final MutableState state, final int index) {
    this.index = index;
    this.state = state;
  }

  @Override
  public Object invoke() {
    switch (this.index) {
      case 0:
        return ConsentScreenKt.toggleConsentState(this.state);
      default:
        return EarnScreenKt.dismissUpsell(this.state);
    }
  }
}
