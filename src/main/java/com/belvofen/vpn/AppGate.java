/*
 * Five gate states; ordinals run from Consent at 0 to Ready at 4.
 */
package com.belvofen.vpn;

public enum AppGate {
  Consent, Blocked, ForceUpdate, TelegramPrompt, Ready
}
