package net.melvivex.vizcore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "net.melvivex.vizcore";
  public static final String BUILD_TYPE = "release";
}
