package unnamed;

/**
 * Release information shown in the about text.
 */
public final class AppInfo
{
    public static final String version = "1.0.0";
}
