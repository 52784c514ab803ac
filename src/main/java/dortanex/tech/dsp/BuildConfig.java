package dortanex.tech.dsp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "dortanex.tech.dsp";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_VERSION = "1.2.0";
  public static final String API_HOST = "aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=";
}
