/*
 * String constants naming the keys of a response's fields. Each constant holds the literal key
 * text, and most match an AdResponse field name.
 */
package dortanex.tech.dsp.unfiled;

public class AdResponseParams {

    public static final String adm = "adm";

    public static final String applovinInterstitialUnitID = "applovinInterstitialUnitID";

    public static final String applovinRewardedUnitID = "applovinRewardedUnitID";

    /**
     * The keys click, view and tracker share no name with trackerClick and trackerView in
     * AdResponse, so field names can't be used as keys.
     */
    public static final String click = "click";

    public static final String closeTimeout = "closeTimeout";

    /**
     * The error key is "err", not "error".
     */
    public static final String error = "err";

    /**
     * The keys "width" and "height" are not the names of any AdResponse field.
     */
    public static final String height = "height";

    /**
     * The key "id" differs from requestID, which has its own constant.
     */
    public static final String id = "id";

    public static final String ironSourceAppID = "ironSourceAppID";

    public static final String ironSourceInterstitialPlacementID = "ironSourceInterstitialPlacementID";

    public static final String ironSourceRewardedPlacementID = "ironSourceRewardedPlacementID";

    public static final String message = "message";

    public static final String mintegralApiKey = "mintegralApiKey";

    public static final String mintegralAppID = "mintegralAppID";

    public static final String mintegralInterstitialPlacementID = "mintegralInterstitialPlacementID";

    public static final String mintegralInterstitialUnitID = "mintegralInterstitialUnitID";

    public static final String mintegralRewardedPlacementID = "mintegralRewardedPlacementID";

    public static final String mintegralRewardedUnitID = "mintegralRewardedUnitID";

    public static final String requestID = "requestID";

    public static final String tracker = "tracker";

    public static final String type = "type";

    public static final String view = "view";

    public static final String width = "width";

    public static final String yandexInterstitialUnitID = "yandexInterstitialUnitID";

    public static final String yandexRewardedUnitID = "yandexRewardedUnitID";
}
