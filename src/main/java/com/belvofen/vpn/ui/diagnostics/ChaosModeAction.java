/*
 * Turns a selector index into a one-argument function over a ChaosMode. invoke casts its argument
 * and returns the result of one of five static calls on that mode: four toggles or a reset.
 */
package com.belvofen.vpn.ui.diagnostics;

import B2.ComposeLambda1;

import com.belvofen.vpn.core.chaos.ChaosMode;

/** Indexed function of a ChaosMode. */
public final class ChaosModeAction implements ComposeLambda1 {
  public final int index;

  public ChaosModeAction(final int index) {
    this.index = index;
  }

  @Override
  public Object invoke(Object p0) {
    int r = this.index;
    // The cast throws ClassCastException for any argument that is not a ChaosMode. A null passes
    // through to the selected call.
    ChaosMode mode = (ChaosMode) p0;
    switch (r) {
      case 0:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.toggleCorruptClientConfig(mode);
      case 1:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.toggleHttp500(mode);
      case 2:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.toggleApiDown(mode);
      case 3:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.resetChaos(mode);
      // Index 4 and every unlisted value land on toggleSlowMs.
      default:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.toggleSlowMs(mode);
    }
  }
}
