/*
 * Supplies ProcessManager objects that take no constructor arguments. create() always returns the
 * single factory kept in InstanceHolder, yet get() still constructs a new manager every time.
 */
package com.belvofen.vpn.vpn.process;

import dagger.internal.Factory;

public final class ProcessManager_Factory implements Factory<ProcessManager> {
  @Override
  public ProcessManager get() {
    return newInstance();
  }

  public static ProcessManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProcessManager newInstance() {
    return new ProcessManager();
  }

  public static final class InstanceHolder {
    private static final ProcessManager_Factory INSTANCE = new ProcessManager_Factory();

    private InstanceHolder() {}
  }
}
