package com.belvofen.vpn;

public final class BuildConfig {
  public static final String ADMIN_API_BASE = "https://service.example/native";
  public static final String APPLICATION_ID = "com.belvofen.vpn";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final boolean FCM_CONFIGURED = true;
  public static final String VAIA_ENV = "production";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.3";
}
