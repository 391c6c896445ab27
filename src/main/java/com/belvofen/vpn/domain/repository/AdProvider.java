/*
 * Lower-level ad source: callers check the readiness flags, load rewarded or interstitial ads,
 * then show them against a host object.
 */
package com.belvofen.vpn.domain.repository;

import functions.Function0;

import continuations.Continuation;

/**
 * Ad provider abstraction.
 */
public interface AdProvider {
   boolean isRewardedReady();

   boolean isInterstitialReady();

   Object initialize(Continuation continuation);

   Object loadRewarded(Continuation continuation);

   Object loadInterstitial(Continuation continuation);

   /**
    * host is typed Object, so implementations must cast it themselves.
    */
   Object showRewarded_0E7RQCE(Object host, Function0 onRewarded, Continuation continuation);

   Object showInterstitial_gIAlu_s(Object host, Continuation continuation);
}
