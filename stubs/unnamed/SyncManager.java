/*
 * Stand-in for the ad SDK's sync settings and request helpers (a third-party SDK, not part of the
 * game). It holds only what HighscoreSync2, the SDK's content download, reads and calls. AdSdk.initAd
 * fills the screen size; the rest keeps the values below.
 */
package unnamed;

public final class SyncManager
{
    /** 1 runs the list plans of HighscoreSync2, 3 the section plan, any other value nothing. */
    public static int syncMode = 1;
    public static boolean online = false;
    public static boolean offline = false;
    public static boolean categoryMode = false;
    public static boolean uploadAllowed = false;
    /** 1 fetches through WebService.fetchSecure and secureBaseUrl, any other value through fetch and baseUrl. */
    public static int serviceType = 0;
    public static WebService webService = new WebService();
    /** Appended to the base URL for the lists. */
    public static String listPath = "/adsdk/list";
    /** Appended to the base URL for the images and other binary items. */
    public static String itemPath = "/adsdk/item";
    public static String clientId = "snake";
    public static String width = "0";
    public static String height = "0";
    public static String countryCode = "";
    public static boolean finished = false;
    public static int retryCount = 0;

    /**
     * Called before every request and at the end of a run. The stand-in has nothing to prepare:
     * WebService opens a new connection for each request.
     */
    public static void prepareRequest()
    {
    }

    /**
     * Joins the even entries (keys) and odd entries (values) of keyValues to base as
     * ?key=value&key=value. The flag is always false in the callers and not used here.
     */
    public static String buildUrl(String base, String[] keyValues, boolean flag)
    {
        StringBuffer url = new StringBuffer(base);
        for(int i = 0; i + 1 < keyValues.length; i += 2)
        {
            url.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        return url.toString();
    }

    /**
     * Called by HighscoreSync2 when a run ends, with 1.
     */
    public static void finishSync(int result)
    {
        System.out.println("SyncManager.finishSync(" + result + ")");
    }
}
