/*
 * Pre-builds one TGResult for each outcome in TGResponseCode, pairing the code with its matching
 * text from TGDebugMessages through TGResult.Builder. Callers can therefore return a shared
 * constant instead of assembling a result. The constants are created once when the class
 * initializes, and TGResult offers only getters, so callers cannot change the shared instances.
 * Three static factories build a fresh result on each call for cases where the text or code comes
 * from the caller. Success is decided by TGResult.build alone, so only a code of 0 gives
 * isSuccessful true.
 */
package ai.infinity.game.api.result;

public class TGResults {

    /**
     * SUCCEED is the only constant here whose isSuccessful is true, because its code is 0. Every
     * other entry below uses a non-zero code.
     */
    public static final TGResult SUCCEED = TGResult.newBuilder().setResponseCode(TGResponseCode.SUCCEED)
            .setDebugMessage(TGDebugMessages.SUCCEED).build();

    /**
     * Codes 1001 to 1024 cover configuration and login setup checks. Each field reads only
     * constants from TGResponseCode and TGDebugMessages, so the order of static initialization
     * among these fields has no effect on their values.
     */
    public static final TGResult GAMEID_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.GAMEID_INVALID)
            .setDebugMessage(TGDebugMessages.GAMEID_INVALID).build();
    public static final TGResult APPID_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.APPID_INVALID)
            .setDebugMessage(TGDebugMessages.APPID_INVALID).build();
    public static final TGResult BOTIM_CLIENT_ID_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.BOTIM_CLIENT_ID_INVALID)
            .setDebugMessage(TGDebugMessages.BOTIM_CLIENT_ID_INVALID).build();
    public static final TGResult APPSECRET_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.APPSECRET_INVALID)
            .setDebugMessage(TGDebugMessages.APPSECRET_INVALID).build();
    public static final TGResult GOOGLE_CLIENT_ID_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.GOOGLE_CLIENT_ID_INVALID)
            .setDebugMessage(TGDebugMessages.GOOGLE_CLIENT_ID_INVALID).build();
    public static final TGResult FBACCESSTOKEN_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.FBACCESSTOKEN_INVALID)
            .setDebugMessage(TGDebugMessages.FBACCESSTOKEN_INVALID).build();
    public static final TGResult FBACCESSEXPIRE_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.FBACCESSEXPIRE_INVALID)
            .setDebugMessage(TGDebugMessages.FBACCESSEXPIRE_INVALID).build();
    public static final TGResult TWITTER_CONSUMEKEY_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.TWITTER_CONSUMEKEY_INVALID)
            .setDebugMessage(TGDebugMessages.TWITTER_CONSUMEKEY_INVALID).build();
    public static final TGResult TWITTER_CONSUMESECRET_INVALID = TGResult.newBuilder().setResponseCode(TGResponseCode.TWITTER_CONSUMESECRET_INVALID)
            .setDebugMessage(TGDebugMessages.TWITTER_CONSUMESECRET_INVALID).build();
    public static final TGResult LOGIN_CANCELLED = TGResult.newBuilder().setResponseCode(TGResponseCode.LOGIN_CANCELLED)
            .setDebugMessage(TGDebugMessages.LOGIN_CANCELLED).build();
    public static final TGResult NOT_INIT = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_INIT)
            .setDebugMessage(TGDebugMessages.NOT_INIT).build();
    public static final TGResult NOT_SUPPORTED_PAYMENT = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_PAYMENT)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_PAYMENT).build();
    public static final TGResult NOT_SUPPORTED_SHARE = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_SHARE)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_SHARE).build();
    public static final TGResult NOT_SUPPORTED_PUSH = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_PUSH)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_PUSH).build();
    public static final TGResult NOT_SUPPORTED_FACEBOOK_LOGIN = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_FACEBOOK_LOGIN)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_FACEBOOK_LOGIN).build();
    public static final TGResult NOT_SUPPORTED_TWITTER_LOGIN = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_TWITTER_LOGIN)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_TWITTER_LOGIN).build();
    public static final TGResult NOT_SUPPORTED_GOOGLE_LOGIN = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_GOOGLE_LOGIN)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_GOOGLE_LOGIN).build();
    public static final TGResult NOT_SUPPORTED_BOTIM_LOGIN = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_BOTIM_LOGIN)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_BOTIM_LOGIN).build();
    public static final TGResult NOT_SUPPORTED_HUAWEI_LOGIN = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_HUAWEI_LOGIN)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_HUAWEI_LOGIN).build();
    public static final TGResult NOT_SUPPORTED_HUAWEI_PAY = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_HUAWEI_PAY)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_HUAWEI_PAY).build();
    public static final TGResult ORDER_ACCOUNT_AREA_NOT_SUPPORTED = TGResult.newBuilder().setResponseCode(TGResponseCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED)
            .setDebugMessage(TGDebugMessages.ORDER_ACCOUNT_AREA_NOT_SUPPORTED).build();
    /**
     * The code comes from NOT_LOGIN_HUAWEI_ACCOUN in TGResponseCode, value 1020, while this field
     * and its text use NOT_LOGIN_HUAWEI_ACCOUNT. Renaming either side therefore means editing this
     * line.
     */
    public static final TGResult NOT_LOGIN_HUAWEI_ACCOUNT = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_LOGIN_HUAWEI_ACCOUN)
            .setDebugMessage(TGDebugMessages.NOT_LOGIN_HUAWEI_ACCOUNT).build();
    public static final TGResult GET_SKU_DETAIL_FAIL = TGResult.newBuilder().setResponseCode(TGResponseCode.GET_SKU_DETAIL_FAIL)
            .setDebugMessage(TGDebugMessages.GET_SKU_DETAIL_FAIL).build();


    /**
     * UNKNOWN uses -1 and NOT_NETWORK below uses -2, the only negative codes. The UNKNOWN(String)
     * factory at the end keeps -1 but swaps in the caller's text.
     */
    public static final TGResult UNKNOWN = TGResult.newBuilder().setResponseCode(TGResponseCode.UNKNOWN)
            .setDebugMessage(TGDebugMessages.UNKNOWN).build();
    public static final TGResult PARAMETER_ERROR = TGResult.newBuilder().setResponseCode(TGResponseCode.PARAMETER_ERROR)
            .setDebugMessage(TGDebugMessages.PARAMETER_ERROR).build();
    public static final TGResult AUTHORIZE_FAILED = TGResult.newBuilder().setResponseCode(TGResponseCode.AUTHORIZE_FAILED)
            .setDebugMessage(TGDebugMessages.AUTHORIZE_FAILED).build();
    /**
     * UNAUTHORIZE and NOT_LOGIN both carry 3002, so a caller checking getResponseCode cannot tell
     * them apart. Only the debug text or a reference comparison against these two instances
     * distinguishes them.
     */
    public static final TGResult UNAUTHORIZE = TGResult.newBuilder().setResponseCode(TGResponseCode.UNAUTHORIZE)
            .setDebugMessage(TGDebugMessages.UNAUTHORIZE).build();
    public static final TGResult NOT_LOGIN = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_LOGIN)
            .setDebugMessage(TGDebugMessages.NOT_LOGIN).build();

    public static final TGResult SHARE_FAILED = TGResult.newBuilder().setResponseCode(TGResponseCode.SHARE_FAILED)
            .setDebugMessage(TGDebugMessages.SHARE_FAILED).build();

    public static final TGResult NOT_SUPPORTED_SHARE_TYPE = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_SUPPORTED_SHARE_TYPE)
            .setDebugMessage(TGDebugMessages.NOT_SUPPORTED_SHARE_TYPE).build();
    public static final TGResult NOT_INSTALL = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_INSTALL)
            .setDebugMessage(TGDebugMessages.NOT_INSTALL).build();
    public static final TGResult NOT_NETWORK = TGResult.newBuilder().setResponseCode(TGResponseCode.NOT_NETWORK)
            .setDebugMessage(TGDebugMessages.NOT_NETWORK).build();

    /**
     * Payment failures use 4004 to 4012. PAY_USER_CANCELED (4004) and PAY_CANCEl (4012) are
     * separate cancellation codes, so a check on one code matches only one kind of cancelled
     * payment.
     */
    public static final TGResult PAY_USER_CANCELED = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_USER_CANCELED)
            .setDebugMessage(TGDebugMessages.PAY_USER_CANCELED).build();
    public static final TGResult PAY_SERVICE_UNAVAILABLE = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_SERVICE_UNAVAILABLE)
            .setDebugMessage(TGDebugMessages.PAY_SERVICE_UNAVAILABLE).build();
    public static final TGResult PAY_BILLING_UNAVAILABLE = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_BILLING_UNAVAILABLE)
            .setDebugMessage(TGDebugMessages.PAY_BILLING_UNAVAILABLE).build();
    public static final TGResult PAY_ITEM_UNAVAILABLE = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_ITEM_UNAVAILABLE)
            .setDebugMessage(TGDebugMessages.PAY_ITEM_UNAVAILABLE).build();
    public static final TGResult PAY_DEVELOPER_ERROR = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_DEVELOPER_ERROR)
            .setDebugMessage(TGDebugMessages.PAY_DEVELOPER_ERROR).build();
    public static final TGResult PAY_ERROR = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_ERROR)
            .setDebugMessage(TGDebugMessages.PAY_ERROR).build();
    public static final TGResult PAY_ITEM_ALREADY_OWNED = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_ITEM_ALREADY_OWNED)
            .setDebugMessage(TGDebugMessages.PAY_ITEM_ALREADY_OWNED).build();
    public static final TGResult PAY_ITEM_NOT_OWNED = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_ITEM_NOT_OWNED)
            .setDebugMessage(TGDebugMessages.PAY_ITEM_NOT_OWNED).build();
    public static final TGResult PAY_CANCEl = TGResult.newBuilder().setResponseCode(TGResponseCode.PAY_CANCEl)
            .setDebugMessage(TGDebugMessages.PAY_CANCEl).build();


    /**
     * Although its text reports Google Play services as available, the code is 4001, not 0.
     * TGResult.build therefore leaves isSuccessful false here, as it does for the two entries that
     * follow.
     */
    public static final TGResult googlePlayServicesAvailable = TGResult.newBuilder().setResponseCode(TGResponseCode.googlePlayServicesAvailable)
            .setDebugMessage(TGDebugMessages.googlePlayServicesAvailable).build();
    public static final TGResult billingUninitialized = TGResult.newBuilder().setResponseCode(TGResponseCode.billingUninitialized)
            .setDebugMessage(TGDebugMessages.billingUninitialized).build();
    public static final TGResult notConnectedToGoogle = TGResult.newBuilder().setResponseCode(TGResponseCode.notConnectedToGoogle)
            .setDebugMessage(TGDebugMessages.notConnectedToGoogle).build();

    /**
     * Code 2001 here, and 2002 for unforcedUpdate below, both give non-successful results. That
     * holds even for the text describing an update that is not forced.
     */
    public static final TGResult getCofigFail = TGResult.newBuilder().setResponseCode(TGResponseCode.getCofigFail)
            .setDebugMessage(TGDebugMessages.getCofigFail).build();
    public static final TGResult unforcedUpdate = TGResult.newBuilder().setResponseCode(TGResponseCode.unforcedUpdate)
            .setDebugMessage(TGDebugMessages.unforcedUpdate).build();

    public static final TGResult DATA_EXCEPTIONS = TGResult.newBuilder().setResponseCode(TGResponseCode.DATA_EXCEPTIONS)
        .setDebugMessage(TGDebugMessages.DATA_EXCEPTIONS).build();

    public static final TGResult NO_PERMISSION_TO_CAL_THIS_API = TGResult.newBuilder().setResponseCode(TGResponseCode.NO_PERMISSION_TO_CAL_THIS_API)
        .setDebugMessage(TGDebugMessages.NO_PERMISSION_TO_CAL_THIS_API).build();

    /**
     * This fixed instance carries the stock text. The factory below with the same name returns a
     * new instance with the same code 1017 but the caller's text.
     */
    public static final TGResult GOOGLE_SERVICE_CONNECTION_FAILURE = TGResult.newBuilder().setResponseCode(TGResponseCode.GOOGLE_SERVICE_CONNECTION_FAILURE)
            .setDebugMessage(TGDebugMessages.GOOGLE_SERVICE_CONNECTION_FAILURE).build();

    /**
     * Java keeps field and method names apart, so GOOGLE_SERVICE_CONNECTION_FAILURE without
     * parentheses is the shared constant and with an argument is this factory. Each call builds a
     * new TGResult, and TGResult does not override equals, so a result from here is neither == nor
     * equals() to the constant despite the same code. Compare getResponseCode instead. A null
     * debug is stored as is and later returned by getDebugMessage.
     */
    public static TGResult GOOGLE_SERVICE_CONNECTION_FAILURE(String debug) {
        return TGResult.newBuilder().setResponseCode(TGResponseCode.GOOGLE_SERVICE_CONNECTION_FAILURE)
                .setDebugMessage(debug).build();
    }

    /**
     * Declared after the factories, but like every constant here it is built during class
     * initialization, before any caller can use the class.
     */
    public static final TGResult FORBIDDEN = TGResult.newBuilder().setResponseCode(TGResponseCode.FORBIDDEN)
            .setDebugMessage(TGDebugMessages.FORBIDDEN).build();

    /**
     * CUSTOM accepts any int without checking it against TGResponseCode, and success follows the
     * code alone. CUSTOM(0, "x").isSuccessful() is true, while CUSTOM(4004, "x") shares
     * PAY_USER_CANCELED's code but is a separate instance with different text.
     */
    public static TGResult CUSTOM(int responseCode, String debug) {
        return TGResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debug).build();
    }

    /**
     * Builds a new result with code -1 and the caller's text on each call. It shares the UNKNOWN
     * constant's code but not its identity.
     */
    public static TGResult UNKNOWN(String debug) {
        return TGResult.newBuilder().setResponseCode(TGResponseCode.UNKNOWN)
                .setDebugMessage(debug).build();
    }
}
