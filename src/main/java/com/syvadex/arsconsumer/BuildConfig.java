package com.syvadex.arsconsumer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syvadex.ars.speed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "goodHandsRescue";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "8.0.0";
  public static final String SPD_APP_ID = "YOUR_SPD_APP_ID";
  public static final String SPD_ENVIRONMENT = "PD";
  public static final String SPD_POLICY_TYPE = "GHR";
  public static final boolean SHOW_LOGO = Boolean.parseBoolean("false");
  public static final boolean SHOW_TITLE = Boolean.parseBoolean("false");
  public static final boolean IS_MEMBERBASE = Boolean.parseBoolean("false");
  public static final boolean IS_MEMBERBASE_NEED_MYVEHICLE = Boolean.parseBoolean("false");
  public static final boolean REGISTRATION_ENABLED = Boolean.parseBoolean("false");
  public static final boolean IS_PPU_ALLOWED = Boolean.parseBoolean("true");
  public static final boolean IS_SCREENSHOT_ENABLE = Boolean.parseBoolean("false");
  public static final boolean IS_VINBASE = Boolean.parseBoolean("false");
}
