package drarolia.punbus.staff;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "drarolia.punbus.staff";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.5";
  public static final int VERSION_CODE = 5;
}
