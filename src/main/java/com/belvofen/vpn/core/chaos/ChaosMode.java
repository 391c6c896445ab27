/*
 * Keeps six process-wide fault switches that other code can read and flip at runtime. The values
 * live in static fields, so the single INSTANCE and every caller see the same state. volatile
 * makes each write visible to other threads at once. No lock groups the switches, though, so
 * reset, snapshot and anyActive read or write them one at a time, and a concurrent reader can see
 * a mix of old and new values.
 */
package com.belvofen.vpn.core.chaos;

import java.util.Map;

import tuples.KeyValue;

import collections.Maps;

/**
 * Client-side chaos switches. Values are plain volatiles.
 */
public final class ChaosMode {

  public static final ChaosMode INSTANCE = new ChaosMode();

  private ChaosMode() {}

  private static volatile boolean apiDown;
  private static volatile boolean http500;
  /**
   * Counts as active only when above zero. Zero or a negative value, for example -5, is treated as
   * off by anyActive.
   */
  private static volatile long slowMs;
  private static volatile boolean corruptClientConfig;
  private static volatile boolean dropSessionReports;
  private static volatile boolean forceVpnNodeFail;

  public boolean getApiDown() { return apiDown; }
  public void setApiDown(boolean v) { apiDown = v; }

  public boolean getHttp500() { return http500; }
  public void setHttp500(boolean v) { http500 = v; }

  public long getSlowMs() { return slowMs; }
  public void setSlowMs(long v) { slowMs = v; }

  public boolean getCorruptClientConfig() { return corruptClientConfig; }
  public void setCorruptClientConfig(boolean v) { corruptClientConfig = v; }

  public boolean getDropSessionReports() { return dropSessionReports; }
  public void setDropSessionReports(boolean v) { dropSessionReports = v; }

  public boolean getForceVpnNodeFail() { return forceVpnNodeFail; }
  public void setForceVpnNodeFail(boolean v) { forceVpnNodeFail = v; }

  public void reset() {
    apiDown = false;
    http500 = false;
    slowMs = 0L;
    corruptClientConfig = false;
    dropSessionReports = false;
    forceVpnNodeFail = false;
  }

  /** Snapshot of all switches, keyed by switch name. */
  public Map<String, Object> snapshot() {
    // Each primitive is boxed at the moment of the call, so switch changes made later do not alter
    // the returned map.
    return Maps.mapOf(new KeyValue[] {
        new KeyValue("apiDown", apiDown),
        new KeyValue("http500", http500),
        new KeyValue("slowMs", slowMs),
        new KeyValue("corruptClientConfig", corruptClientConfig),
        new KeyValue("dropSessionReports", dropSessionReports),
        new KeyValue("forceVpnNodeFail", forceVpnNodeFail)});
  }

  public boolean anyActive() {
    return apiDown || http500 || slowMs > 0L || corruptClientConfig
      || dropSessionReports || forceVpnNodeFail;
  }
}
