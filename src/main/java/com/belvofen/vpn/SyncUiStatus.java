/*
 * Four sync states; ordinals follow declaration order, Idle 0 through Offline 3.
 */
package com.belvofen.vpn;

public enum SyncUiStatus {
  Idle, Syncing, Ok, Offline
}
