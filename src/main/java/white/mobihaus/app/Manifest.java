/*
 * Permission names as string constants, grouped under the nested permission class for lookup from
 * code.
 */
package white.mobihaus.app;

public final class Manifest {
  public static final class permission {
    public static final String INTERNAL_SYSTEM_WINDOW="android.permission.INTERNAL_SYSTEM_WINDOW";
    public static final String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
  }
}
