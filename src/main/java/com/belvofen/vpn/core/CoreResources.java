/*
 * Holds nothing; the private constructor stops code outside it from creating instances.
 */
package com.belvofen.vpn.core;

public final class CoreResources {
  private CoreResources() {}
}
