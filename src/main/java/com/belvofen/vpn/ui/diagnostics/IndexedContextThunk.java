/*
 * Closes over two loosely typed objects, target and context, plus a MutableState, and runs one of
 * five actions as a no-argument Clock callback. invoke casts target and context to the types the
 * selected index expects, so the pairing of index and argument types must be kept at construction.
 * Both constructors fill the same fields. The overload taking a Context first is chosen whenever
 * the first argument is statically a Context.
 */
package com.belvofen.vpn.ui.diagnostics;

import B2.Clock;

import P.MutableState;
import P.ValueState;

import android.content.Context;

import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesViewModel;
import com.belvofen.vpn.ui.settings.GeneralScreenKt;
import com.belvofen.vpn.ui.settings.PremiumScreenKt;
import com.belvofen.vpn.ui.settings.SettingsViewModel;

/** Indexed thunk that closes over a context-like object, a target, and a state. */
public final class IndexedContextThunk implements Clock {
  public final int index;
  public final Object target;
  /**
   * Not always a Context: index 1 casts it to ProfilesViewModel.
   */
  public final Object context;
  public final MutableState state;

  /**
   * Takes target first and context second, the reverse of the Context overload below.
   */
  public IndexedContextThunk(
      final Object target,
      final Object context,
      final MutableState state,
      final int index) {
    this.index = index;
    this.target = target;
    this.context = context;
    this.state = state;
  }

  /**
   * Java overload resolution prefers this constructor when the first argument is a Context, so
   * that argument is stored as context, not target.
   */
  public IndexedContextThunk(
      final Context ctx,
      final Object target,
      final MutableState state,
      final int index) {
    this.index = index;
    this.context = ctx;
    this.target = target;
    this.state = state;
  }

  @Override
  public Object invoke() {
    switch (this.index) {
      case 0:
        return DiagnosticsScreenKt.exportDiagnostics(
            (DiagnosticsViewModel) this.target, (Context) this.context, this.state);
      case 1:
        // Here target must be a Clock and context a ProfilesViewModel; any other pairing throws
        // ClassCastException.
        return ProfilesScreenKt.selectOrAutopilot(
            (Clock) this.target, (ProfilesViewModel) this.context, this.state);
      case 2:
        return GeneralScreenKt.generalSettingsAction(
            (Context) this.context, (SettingsViewModel) this.target, this.state);
      case 3:
        return PremiumScreenKt.openBuy(
            (Context) this.context, (ValueState) this.target, this.state);
      // Index 4 and any other unlisted value expect a String in target, so a non-String there
      // throws ClassCastException.
      default:
        return PremiumScreenKt.copyUserId(
            (Context) this.context, (String) this.target, this.state);
    }
  }
}
