/*
 * A debug screen for the SDK. onCreate switches to full screen, inflates a layout looked up by
 * name at runtime, hands the application context to APCore, then fills the module list and the
 * info panel. Module labels go into items, which backs a GridView adapter. Tapping a cell builds
 * an explicit Intent for a class in this app's package and starts it once APCore reports that SDK
 * init has been called. The info panel shows the SDK version, app ID, version name, package name
 * and identifiers read from CoreUtils, OaidHelper and SecurePrefs, and hides each row whose value
 * is empty; the app icon is also saved to external storage and shown.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.AppInfoUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.OaidHelper;
import com.ap.android.trunk.sdk.core.utils.SecurePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class APCoreDebugActivity extends Activity {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Backing list for the grid adapter. addAvailableItems fills it once before initViews attaches
     * the adapter, and the adapter is never told of later changes.
     */
    List<String> items = new ArrayList<>();
    ImageView iconView;
    Button actionButton;
    /**
     * File name under the external files directory that saveIcon overwrites on each initViews
     * call.
     */
    private String iconFileName = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Static, so the value resolved in initViews is shared by every instance of this activity and
     * is overwritten by each new one.
     */
    private static String apiUrl = "";

    TextView versionView;
    TextView appIdView;
    TextView appNameView;
    TextView packageNameView;
    TextView imeiView;
    TextView deviceIdView;
    TextView oaidView;
    TextView customIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so whatever it changes on the window is
        // in place before any content view exists.
        CoreUtils.setFullScreenUseStatus(APCoreDebugActivity.this);
        super.onCreate(savedInstanceState);
        // The layout and every view ID below are resolved by resource name at runtime through
        // IdentifierGetter.
        setContentView(IdentifierGetter.getLayoutIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Passes the application context rather than the activity, so whatever APCore keeps does
        // not hold on to this screen.
        APCore.setContext(APCoreDebugActivity.this.getApplicationContext());
        // Must run before initViews, because the adapter reads items directly and is never
        // notified of changes afterwards.
        addAvailableItems();
        initViews();
    }

    // Lists only the SDK modules whose classes are present in the app.
    private void addAvailableItems() {
        // Each check builds a class name with splicing and adds its label only if that class
        // exists. The checks are independent, so items ends up with zero to three labels in this
        // fixed order.
        if (CoreUtils.isClassExist(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            items.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (CoreUtils.isClassExist(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            items.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (CoreUtils.isClassExist(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            items.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void initViews() {
        GridView gridView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is inflated on every call and convertView is replaced, so recycled
                // views are not reused. Passing false leaves attaching the cell to the GridView.
                convertView = getLayoutInflater().inflate(
                        IdentifierGetter.getLayoutIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
                TextView textView = convertView.findViewById(
                        IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
                // The label shown is the items entry at this position.
                textView.setText(getItem(position).toString());
                return convertView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + items.get(position));
            Intent intent = new Intent();
            ComponentName componentName = null;
            String item = items.get(position);
            // Maps the clicked module to its debug activity.
            if (item.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String activityClassName = CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{}));
                componentName = new ComponentName(getPackageName(), activityClassName);
            } else if (item.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String activityClassName = CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{}));
                componentName = new ComponentName(getPackageName(), activityClassName);
            }
            intent.setComponent(componentName);
            // The launch is gated on APCore's init flag; until it is set, a short toast appears
            // and nothing starts. A start that throws, for example ActivityNotFoundException for
            // an undeclared activity, is logged and its message shown in a long toast.
            if (APCore.isSDKInitSuccessCalled().get()) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());
                    Toast.makeText(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });

        iconView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        actionButton = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        versionView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        appIdView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        appNameView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        packageNameView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        imeiView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        deviceIdView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        oaidView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        customIdView = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Row containers for the identifier fields; each is set to GONE below when its value is
        // empty.
        LinearLayout imeiLayout = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        LinearLayout deviceidLayout = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        LinearLayout oaidLayout = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        LinearLayout customIdLayout = findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // The same bitmap is saved first and then displayed. saveIcon catches its own errors, so a
        // failed write still leaves the icon shown.
        Bitmap bitmap = CoreUtils.getAppIcon(this);
        saveIcon(bitmap);
        iconView.setImageBitmap(bitmap);
        // The button is enabled only when the URL for this key is non-empty and differs from a
        // fixed comparison string; its click only shows a toast. Otherwise it gets another label
        // and is disabled.
        apiUrl = CoreUtils.getUrlByAPIKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(apiUrl) && !apiUrl.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            actionButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(APCoreDebugActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            actionButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            actionButton.setEnabled(false);
        }

        versionView.setText(APCore.getSdkVersion());
        appIdView.setText(APCore.getAppID());
        // appNameView receives the app's version name for this package, not its label.
        appNameView.setText(AppInfoUtils.getAppVersionName(APCoreDebugActivity.this, getPackageName()));
        packageNameView.setText(getPackageName());

        // getIMEI is called twice, once for the emptiness check and once for the text.
        if (CoreUtils.isNotEmpty(CoreUtils.getIMEI(APCoreDebugActivity.this))) {
            imeiView.setText(CoreUtils.getIMEI(APCoreDebugActivity.this));
        } else {
            imeiLayout.setVisibility(View.GONE);
        }

        // deviceIdView shows the value from OaidHelper, while oaidView further down shows a value
        // stored in SecurePrefs.
        if (CoreUtils.isNotEmpty(OaidHelper.getOaid(APCoreDebugActivity.this))) {
            deviceIdView.setText(OaidHelper.getOaid(APCoreDebugActivity.this));
        } else {
            deviceidLayout.setVisibility(View.GONE);
        }

        SecurePrefs prefs = new SecurePrefs(APCoreDebugActivity.this);
        // A missing key returns the "" default, which counts as empty and hides the custom ID row.
        String customId = prefs.getStringMaybeDecrypted(StringDecoder.decode(new byte[]{}, new byte[]{}), "", false);
        if (CoreUtils.isNotEmpty(customId)) {
            customIdView.setText(customId);
        } else {
            customIdLayout.setVisibility(View.GONE);
        }

        // The check reads through the local prefs object, but the displayed text is read again
        // through the SecurePrefs instance from getInstance.
        if (CoreUtils.isNotEmpty(prefs.getStringMaybeDecrypted(StringDecoder.decode(new byte[]{}, new byte[]{}), "", false))) {
            oaidView.setText(SecurePrefs.getInstance(APCoreDebugActivity.this).getStringMaybeDecrypted(StringDecoder.decode(new byte[]{}, new byte[]{}), "", false));
        } else {
            oaidLayout.setVisibility(View.GONE);
        }
    }

    // Writes the app icon as a JPEG into the app's external files directory.
    private void saveIcon(Bitmap bitmap) {
        try {
            // getExternalFilesDir returns null when external storage is unavailable. The resulting
            // NullPointerException on getAbsolutePath lands in the catch below and is logged.
            File dirs = getExternalFilesDir(StringDecoder.decode(new byte[]{}, new byte[]{}));
            File file = new File(dirs.getAbsolutePath() + File.separator + iconFileName);
            // An existing file is deleted and recreated empty, so the new JPEG replaces the old
            // content entirely rather than being appended.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so any
            // transparent pixels in the icon are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Failures are logged and then passed to CoreUtils.handleExceptions. Nothing is
            // rethrown, so onCreate carries on.
            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), "", e);
            CoreUtils.handleExceptions(e);
        }
    }
}
