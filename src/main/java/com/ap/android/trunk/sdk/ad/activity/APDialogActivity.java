/*
 * Shows a full-screen activity holding either a confirm/cancel dialog or a single message panel,
 * started by static calls from the core context in a new task. The title and the panel type travel
 * to the activity as intent extras. Static fields carry state between the launching call and the
 * running screen: show stores the listener, onCreate records the instance and type, the view
 * builders set the showing flag, and onDestroy clears the flag, listener and instance. A button
 * press reports to the listener before the screen closes, and leaving the screen any other way
 * finishes it in onStop.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public class APDialogActivity extends Activity {

    /**
     * Type values sent as the int extra. TYPE_NORMAL is also the fallback when the extra is
     * absent, so onCreate then builds the two-button dialog.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_SINGLE = 1;

    /**
     * Static, so it describes the most recently created screen: set true when a view is built in
     * onCreate and reset to false in onDestroy.
     */
    private static boolean showing = false;

    /**
     * Set by show before the activity starts and read by the button handlers. onDestroy clears it,
     * so every later show must pass a listener again.
     */
    static DialogListener listener;

    /**
     * Last created activity, kept so the static dismissIfNeeded can finish it; cleared in
     * onDestroy.
     */
    private static Activity instance;
    /**
     * Per instance: set once a button is pressed, so onStop does not call finish a second time.
     */
    boolean clicked = false;
    /**
     * Static copy of the type read in onCreate, used by onBackPressed and dismissIfNeeded.
     */
    private static int dialogType;

    /**
     * The listener is stored statically before launch, so each call replaces the listener of any
     * earlier one. FLAG_ACTIVITY_NEW_TASK lets the core context start an activity even when it is
     * not an activity itself.
     */
    public static void show(String title, DialogListener listener) {
        APDialogActivity.listener = listener;
        Intent intent = new Intent(APCore.getContext(), APDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), title);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), TYPE_NORMAL);
        APCore.getContext().startActivity(intent);
    }

    /**
     * Same launch as show but with TYPE_SINGLE, and the stored listener is left unchanged.
     */
    private static void showSimple(String title) {
        Intent intent = new Intent(APCore.getContext(), APDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), title);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), TYPE_SINGLE);
        APCore.getContext().startActivity(intent);
    }

    public static boolean isShowing() {
        return showing;
    }

    // 仅关闭正在显示的简单弹框
    private static void dismissIfNeeded() {
        // Finishes only the single message panel, and only while showing is true. A normal dialog
        // is left for the user to answer.
        if (dialogType == TYPE_SINGLE && showing) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        instance = this;
        final String title = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A missing extra falls back to TYPE_NORMAL.
        dialogType = getIntent().getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), TYPE_NORMAL);
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        View contentView;
        if (dialogType == TYPE_SINGLE) {
            contentView = createSimpleView(title);
        } else {
            contentView = createDialogView(title);
        }
        // The content spans the full width, wraps its height and is centred over the full-screen
        // backdrop.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.addView(contentView, params);
        setContentView(layout);
    }

    private View createDialogView(String title) {
        View contentView = getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        TextView titleTv = contentView.findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        View okBt = contentView.findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        View cancelBt = contentView.findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        titleTv.setText(title);
        // The listener is told before finish. clicked is set so that the onStop caused by closing
        // does not finish the screen again.
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                clicked = true;
                finish();
            }
        });
        // Same order as the confirm button: listener first, then clicked, then finish.
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                clicked = true;
                finish();
            }
        });
        showing = true;
        return contentView;
    }

    private View createSimpleView(String title) {
        View contentView = getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        TextView titleTv = contentView.findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        titleTv.setText(title);
        showing = true;
        return contentView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for the single panel, so it closes only through dismissIfNeeded or
        // onStop.
        if (dialogType == TYPE_SINGLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the user leaves without pressing a button, the screen is finished rather than kept in
        // the background. The listener gets neither callback in that case.
        if (!clicked) {
            try {
                finish();
            } catch (Exception e) {
                LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), "", e);
                CoreUtils.handleExceptions(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static state so isShowing reports false and the listener is not kept
        // for the next launch.
        clicked = false;
        showing = false;
        listener = null;
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Two-button result: each press calls exactly one of these, and closing the screen any other
     * way calls neither.
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }
}
