/*
 * Higher-level ads entry point with readiness checks, a non-suspending preload and suspending show
 * calls; unlike AdProvider, its showRewarded takes no reward callback.
 */
package com.belvofen.vpn.domain.repository;

import continuations.Continuation;

/**
 * Ads flow entry point.
 */
public interface AdsRepository {
   boolean isRewardedReady();

   boolean isInterstitialReady();

   void preload();

   Object initialize(Continuation continuation);

   Object showRewarded_gIAlu_s(Object host, Continuation continuation);

   Object showInterstitial_gIAlu_s(Object host, Continuation continuation);
}
