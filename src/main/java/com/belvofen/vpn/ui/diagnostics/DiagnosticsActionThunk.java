/*
 * Packages eight diagnostics actions as no-argument Clock callbacks that share one
 * DiagnosticsViewModel and one MutableState. The constructor fixes the model, the state and a
 * selector index. invoke switches on index and returns the result of the matching static call. Six
 * calls handle chaos toggles, reset and queue flushing, and two handle snapshots.
 */
package com.belvofen.vpn.ui.diagnostics;

import B2.Clock;

import P.MutableState;

/** Indexed no-arg action over the DiagnosticsViewModel and a state holder. */
public final class DiagnosticsActionThunk implements Clock {
  public final int index;
  public final DiagnosticsViewModel model;
  public final MutableState state;

  /**
   * Parameter order is model, state, index, but the fields are assigned with index first; that
   * assignment order has no effect.
   */
  public DiagnosticsActionThunk(
      final DiagnosticsViewModel model,
      final MutableState state,
      final int index) {
    this.index = index;
    this.model = model;
    this.state = state;
  }

  @Override
  public Object invoke() {
    switch (this.index) {
      case 0:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.onApiDownToggle(this.model, this.state);
      case 1:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.onHttp500Toggle(this.model, this.state);
      case 2:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.onSlowApi(this.model, this.state);
      case 3:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.onCorruptClientConfig(this.model, this.state);
      case 4:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.onResetChaos(this.model, this.state);
      case 5:
        return DiagnosticsScreenKt$DiagnosticsScreen$2$1$5.onFlushQueue(this.model, this.state);
      case 6:
        return DiagnosticsScreenKt.refreshSnapshot(this.model, this.state);
      // Index 7 and any other unlisted value run captureSnapshot.
      default:
        return DiagnosticsScreenKt.captureSnapshot(this.model, this.state);
    }
  }
}
