package se.welriro;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obvovia.uk.newspaper.paid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "newspaperpaiduk";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "3.2.1";
}
