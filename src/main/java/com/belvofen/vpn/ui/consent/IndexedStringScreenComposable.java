/*
 * Binds a String and an int arg to one of seven text-driven screen-fragment calls, picked by
 * index. invoke casts its arguments to a Composer and an Integer flags value, then passes text,
 * arg, composer and flags unchanged to the selected static call and returns its result.
 */
package com.belvofen.vpn.ui.consent;

import B2.ComposeLambda2;

import P.Composer;

import com.belvofen.vpn.ui.earn.EarnScreenKt;
import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.update.UpdateDialogKt;

/** Indexed (String, arg, composer, flags) composable lambda. */
public final class IndexedStringScreenComposable implements ComposeLambda2 {
  public final int index;
  public final String text;
  public final int arg;

  /**
   * text is stored without a null check, so any null handling is left to the called fragment.
   */
  public IndexedStringScreenComposable(final String text, final int arg, final int index) {
    this.index = index;
    this.text = text;
    this.arg = arg;
  }

  @Override
  public Object invoke(Object p0, Object p1) {
    int r = this.index;
    Composer composer = (Composer) p0;
    // Unboxing fails with NullPointerException when p1 is null.
    int flags = (Integer) p1;
    switch (r) {
      case 0:
        return TelegramPromptScreenKt.bulletRowContent(this.text, this.arg, composer, flags);
      case 1:
        return EarnScreenKt.showResultBanner(this.text, this.arg, composer, flags);
      case 2:
        return HomeScreenKt.errorBannerUpdate(this.text, this.arg, composer, flags);
      case 3:
        return ProfilesScreenKt.showEmptyListHint(this.text, this.arg, composer, flags);
      case 4:
        return ProfilesScreenKt.showGroupHeader(this.text, this.arg, composer, flags);
      case 5:
        return UpdateDialogKt.changelogEntry(this.text, this.arg, composer, flags);
      // Catches index 6 and every out-of-range value, so an unexpected index renders an error
      // line.
      default:
        return UpdateDialogKt.errorLineEntry(this.text, this.arg, composer, flags);
    }
  }
}
