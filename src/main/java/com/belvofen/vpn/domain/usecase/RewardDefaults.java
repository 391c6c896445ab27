package com.belvofen.vpn.domain.usecase;

public final class RewardDefaults {
  /**
   * Duree de temps credite par un visionnage de publicite recompensee.
   */
  public static final long REWARD_MILLIS = 60L * 60L * 1000L;

  /**
   * The private constructor makes this the only instance.
   */
  public static final RewardDefaults INSTANCE = new RewardDefaults();

  private RewardDefaults() {}
}
