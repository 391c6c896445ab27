/*
 * Holds no members, and its private constructor stops any instance from being created.
 */
package com.belvofen.vpn.settings;

public final class ResourceIds {
  private ResourceIds() {}
}
