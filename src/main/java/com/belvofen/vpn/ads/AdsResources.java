/*
 * Holds nothing; the private constructor stops code outside it from creating instances.
 */
package com.belvofen.vpn.ads;

public final class AdsResources {
  private AdsResources() {}
}
