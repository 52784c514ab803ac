/*
 * Key names for request fields, each constant holding the literal key text.
 */
package dortanex.tech.dsp.unfiled;

public class RequestParams {

    public static final String APP_NAME = "appName";

    /**
     * Key is "bundle", while the AdRequest field is bundleID.
     */
    public static final String BUNDLE = "bundle";

    public static final String GEO = "geo";

    public static final String GEO_LATITUDE = "latitude";

    public static final String GEO_LONGTITUDE = "longitude";

    public static final String GEO_PRECISION = "precision";

    public static final String IFA = "ifa";

    public static final String PLATFORM = "platform";

    /**
     * Key is "pubID", not the AdRequest field name publisherID.
     */
    public static final String PUBLISHER_ID = "pubID";

    public static final String SDK_INFO = "sdk_info";

    public static final String UNIT_ID = "unitID";

    public static final String USER_AGENT = "userAgent";

    public static final String VERSION = "version";

    public static final String WIFI_MAC_ADDRESS = "wifiMacAddress";

}
