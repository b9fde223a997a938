/*
 * A feature module that reads one integer switch from fetched configuration and, when it equals 1,
 * turns on debug mode by logging, showing a long toast, posting the debug notification and
 * registering the debug broadcast receiver through DebugUtils. Any other value is only logged.
 */
package com.ap.android.trunk.sdk.debug;

import android.content.Context;
import android.widget.Toast;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APFuncModule;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class APDebug extends APFuncModule {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Read once when the instance is created and reused by the toast in showDebugInfo.
     */
    private Context context = APCore.getContext();

    public static void init() {
        new APDebug();
    }

    @Override
    public void stuffInConstructor() {
    }

    @Override
    public void stuffAfterConfigFetched(JSONObject result) {
        try {
            // getInt throws when the key is absent or not numeric, which lands in the catch below.
            // 0, 2 and negatives all take the else branch.
            int debugSwitch = result.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (debugSwitch == 1) {
                showDebugInfo();
            } else {
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

        } catch (Exception e) {
            LogUtils.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * Each call registers a fresh DebugReceiver, so running this twice leaves two receivers
     * registered.
     */
    private void showDebugInfo() {
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();

        DebugUtils.showDebugNotification();
        DebugUtils.registerCoreDebugReceiver();
    }

    @Override
    public String getModuleConfigKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
