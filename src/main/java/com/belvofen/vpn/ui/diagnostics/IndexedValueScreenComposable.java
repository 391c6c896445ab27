/*
 * Wraps a single untyped value and an int arg so that one of four screen-fragment calls can run
 * through ComposeLambda2. invoke casts value according to index: a Boolean, a raw List, a
 * LogEntry, or an UpdateViewModel for every other index. It then passes the value with arg,
 * composer and flags to the matching static call and returns its result.
 */
package com.belvofen.vpn.ui.diagnostics;

import B2.ComposeLambda2;

import P.Composer;

import com.belvofen.vpn.domain.model.LogEntry;
import com.belvofen.vpn.ui.earn.EarnScreenKt;
import com.belvofen.vpn.ui.more.LogsScreenKt;
import com.belvofen.vpn.ui.update.UpdateDialogKt;
import com.belvofen.vpn.ui.update.UpdateViewModel;

import java.util.List;

/** Indexed (value, arg, composer, flags) composable lambda. */
public final class IndexedValueScreenComposable implements ComposeLambda2 {
  public final int index;
  public final Object value;
  public final int arg;

  /**
   * Argument order is arg, index, value. The caller must pair index with a value of the type
   * invoke casts to.
   */
  public IndexedValueScreenComposable(final int arg, final int index, final Object value) {
    this.index = index;
    this.value = value;
    this.arg = arg;
  }

  @Override
  public Object invoke(Object p0, Object p1) {
    int r = this.index;
    Composer composer = (Composer) p0;
    int flags = (Integer) p1;
    switch (r) {
      case 0:
        // A null value passes the Boolean cast and reaches statusDotComposable unchanged.
        return ConnectionCheckScreenKt.statusDotComposable(
            (Boolean) this.value, this.arg, composer, flags);
      case 1:
        return EarnScreenKt.showHistoryPanel(
            (List) this.value, this.arg, composer, flags);
      case 2:
        return LogsScreenKt.logRowContent(
            (LogEntry) this.value, this.arg, composer, flags);
      default:
        return UpdateDialogKt.updateDialogHostEntry(
            (UpdateViewModel) this.value, this.arg, composer, flags);
    }
  }
}
