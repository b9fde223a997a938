/*
 * Holds integer status codes in separate ranges (51xxx, 56xxx, 598xx and 599xx) and maps most of
 * them to message strings from StringDecoder while the class initializes. The int constants are
 * compile-time constants, so callers get them inlined and reading one does not initialize this
 * class. Only getErrorMsg reads the map, so its first call is what runs the static block. The map
 * is written only inside that block, and afterwards getErrorMsg only reads it.
 */
package com.ap.android.trunk.sdk.core.others;

import com.ap.android.trunk.sdk.StringDecoder;
import java.util.HashMap;
import java.util.Map;

public class ErrorCodes {

    /**
     * Codes are not contiguous: the 51xxx block skips 51001, 51004 and 51010. getErrorMsg returns
     * an empty string for any such gap value because it has no map entry.
     */
    public static final int AD_ERROR_NATIVE_VIDEO_TYPE_MISMATCH_CODE = 56001;
    public static final int AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM = 56002;
    public static final int AP_AD_STATUS_CODE_NO_FILL = 51002;
    public static final int AP_AD_STATUS_CODE_DUPLICATE_REQUEST = 51003;
    public static final int AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG = 51005;
    public static final int AP_AD_STATUS_CODE_AD_NOT_LOADED = 51006;
    public static final int AP_AD_STATUS_CODE_DUPLICATE_PRESENT = 51007;
    public static final int AP_AD_STATUS_CODE_SLOT_NOT_AVAILABLE = 51008;
    public static final int AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE = 51009;
    public static final int AP_AD_STATUS_CODE_SPLASH_CONTAINER_ILLEGAL = 51011;

    public static final int AP_AD_STATUS_CODE_MATERIAL_DATA_ERROR = 51012;
    public static final int AP_AD_STATUS_CODE_THREAD_ERROR = 51013;
    public static final int AP_AD_STATUS_CODE_ASSEMBLE_VIEW_ERROR = 51014;


    public static final int AP_AD_STATUS_CODE_TOO_FREQUENT = 51015;
    public static final int AP_AD_STATUS_CODE_EXPOSURE_FAILURE = 51016;

    /**
     * The 599xx codes run from 59991 through 59999 with no gaps, while the 598xx block below
     * starts at 59802. Every value in this class is distinct, so no put in the static block
     * overwrites another.
     */
    public static final int APSDK_STATUS_CODE_SDK_NOT_INITIALIZED = 59991;
    public static final int APSDK_STATUS_CODE_SDK_NOT_SUCCESSFULLY_INIT_YET = 59992;
    public static final int APSDK_STATUS_CODE_CONFIG_UNAVAILABLE = 59993;
    public static final int APSDK_STATUS_CODE_INVALID_REQUEST_PATH = 59994;
    public static final int APSDK_STATUS_CODE_NETWORK_UNAVAILABLE = 59995;
    public static final int APSDK_STATUS_CODE_NETWORK_TIMEOUT = 59996;
    public static final int APSDK_STATUS_CODE_INTERNAL_ERROR = 59997;
    public static final int APSDK_STATUS_CODE_SERVER_ERROR = 59998;
    public static final int APSDK_STATUS_CODE_UNKNOWN = 59999;
    public static final int APSDK_STATUS_CODE_REPEAT_INIT = 59802;
    public static final int APSDK_STATUS_CODE_APP_ID_ERROR = 59803;
    public static final int APSDK_STATUS_CODE_INIT_PARAMS_ERROR = 59804;
    public static final int APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE = 59805;
    /**
     * This is the only constant with no put in the static block, so getErrorMsg(59806) falls
     * through to the empty-string default.
     */
    public static final int APSDK_STATUS_CODE_SDK_INIT_ON_SEPERATE_PROCESS_NOT_ALLOWED = 59806;

    // Message text for each error code, decoded when the class loads
    private static final Map<Integer, String> errorMap = new HashMap<Integer, String>();

    static {
        // Each entry calls StringDecoder.decode once, in textual order, when the class is first
        // initialized. If any call throws, initialization fails with ExceptionInInitializerError
        // and later uses of the class fail with NoClassDefFoundError, so one bad entry breaks
        // every lookup, not just its own.
        errorMap.put(AP_AD_STATUS_CODE_NO_FILL,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_DUPLICATE_REQUEST,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_AD_NOT_LOADED,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_DUPLICATE_PRESENT,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_SLOT_NOT_AVAILABLE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        // Insertion order does not affect lookups because the HashMap is keyed by the Integer
        // code, so entries can sit anywhere in this block.
        errorMap.put(AD_ERROR_NATIVE_VIDEO_TYPE_MISMATCH_CODE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_SPLASH_CONTAINER_ILLEGAL,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_MATERIAL_DATA_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_THREAD_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_ASSEMBLE_VIEW_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SDK_NOT_INITIALIZED,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SDK_NOT_SUCCESSFULLY_INIT_YET,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_CONFIG_UNAVAILABLE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_INVALID_REQUEST_PATH,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_NETWORK_UNAVAILABLE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_NETWORK_TIMEOUT,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_INTERNAL_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SERVER_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_UNKNOWN,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_INIT_PARAMS_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_REPEAT_INIT,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_APP_ID_ERROR,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_TOO_FREQUENT,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_EXPOSURE_FAILURE,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
    }

    /**
     * The int code is boxed to an Integer key for the lookup. A code with no entry, such as 51004
     * or 59806, yields an empty string rather than null.
     */
    public static String getErrorMsg(int code) {
        String msg = errorMap.get(code);

        // A null stored value is also turned into an empty string, so this method never returns
        // null.
        return msg == null ? "" : msg;
    }

}
