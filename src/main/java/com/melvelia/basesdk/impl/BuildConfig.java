package com.melvelia.basesdk.impl;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.melvelia.basesdk.impl";
  public static final String BUILD_TYPE = "debug";
}
