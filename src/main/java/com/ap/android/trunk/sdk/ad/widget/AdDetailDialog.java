/*
 * Shows an ad's detail screen as a full-screen dialog with two modes. The main content mode fills
 * text fields from an AdInfo and lets the user expand two panels. The web mode loads a URL into an
 * embedded WebView that has a progress bar and an error view. The static showDialog methods build
 * and show the dialog. onCreate inflates the layout, binds views, installs the WebView clients and
 * click listeners, then optionally runs one action chosen by actionType. loadUrl and the two
 * toggle methods switch into web mode; the back button and onBackPressed switch back. The
 * webLoaded and pageError flags are shared between these handlers and the WebView callbacks, and
 * every result reported to the listener goes through dismissWithResult.
 */
package com.ap.android.trunk.sdk.ad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.bean.AdInfo;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.WebViewHelper;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

import java.util.Locale;

/**
 * Instances are built only through the static showDialog methods, since the constructor is
 * private.
 */
public final class AdDetailDialog extends AlertDialog {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private View rootView;
    private AdInfo adInfo;
    /**
     * Receives the dialog's result: BUTTON_POSITIVE from the confirm button, or BUTTON_NEGATIVE
     * from cancel and from back outside web mode. It is called only after dismiss and WebView
     * teardown in dismissWithResult.
     */
    private DialogInterface.OnClickListener clickListener;

    TextView titleView;
    WebView webView;
    View webContainer;
    ProgressBar progressBar;
    TextView errorView;
    View backButton;
    View cancelButton;
    View mainContent;
    View detailPanel;
    View urlPanel;
    private View downloadButton;
    private View actionButton;
    private View openButton;
    ImageView detailIcon;
    ImageView expandIcon;
    private View confirmButton;
    private TextView nameView;
    private TextView sizeView;
    private TextView descView;
    private TextView authorView;
    private TextView detailText;
    private TextView urlText;

    /**
     * True while web mode is shown. onBackPressed reads it to decide between leaving web mode and
     * closing the dialog.
     */
    boolean webLoaded = false;
    /**
     * Set by onReceivedError during a load and reset by onPageStarted. onPageFinished reads it to
     * choose between showing the page and showing the error view.
     */
    boolean pageError = false;
    /**
     * Read in onCreate to make the confirm button VISIBLE or GONE.
     */
    private boolean closeVisible = true;
    /**
     * Chooses the action run at the end of onCreate: 0 loads the click URL, 1 toggles the detail
     * panel and 2 toggles the URL panel. Any other value, including the default -1, runs nothing.
     */
    private int actionType = -1;
    /**
     * setOwnerActivity ties the dialog to the given activity, so getOwnerActivity returns it
     * later.
     */
    private AdDetailDialog(Activity activity, AdInfo adInfo, int actionType, boolean closeVisible) {
        super(activity);
        setOwnerActivity(activity);
        this.adInfo = adInfo;
        this.actionType = actionType;
        this.closeVisible = closeVisible;
    }

    /**
     * Passes actionType -1, so no action runs on open, and closeVisible true, so the confirm
     * button is shown.
     */
    public static boolean showDialog(Activity activity, AdInfo adInfo, DialogInterface.OnClickListener clickListener) {
        return showDialog(activity, adInfo, -1, true, clickListener);
    }

    /**
     * Returns true once show returns, and false if construction, window setup or show throws. The
     * Throwable is swallowed without logging, so callers see only the boolean.
     */
    public static boolean showDialog(Activity activity, AdInfo adInfo, int actionType, boolean closeVisible, DialogInterface.OnClickListener clickListener) {
        try {
            AdDetailDialog dialog = new AdDetailDialog(activity, adInfo, actionType, closeVisible);
            // The fullscreen flag is added to the window before show is called.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setClickListener(clickListener);
            dialog.show();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    private void setClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }
    /**
     * Turns a byte count into a scaled number plus a unit label from the nine-entry units array,
     * using base 1024. The group index is the truncated log base 1024 of the size. Since a long is
     * below 2^63, that index is at most 6, which stays inside the array.
     */
    private static String formatSize(long size) {
        double k = 1024;
        String[] units = new String[]{
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{})
        };

        // Zero, one and negative values never reach the logarithm, which would give zero, negative
        // infinity or NaN for them. They return the raw number followed by a fixed suffix.
        if (size <= 1) {
            return size + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double _size = size;
        // For 2048, log(2048)/log(1024) is 1.1, which truncates to 1. For 500 it is about 0.9,
        // which truncates to 0.
        int digitGroups = (int)(Math.log(_size)/Math.log(1024));
        // Sizes above 1024 are divided by 1024 to the power of the group, so 2048 gives 2.0 with
        // units[1]. Sizes up to 1024 are divided by 1024 once, so 500 gives about 0.49 with
        // units[0], and 1024 gives 1.0 with units[1].
        double scaledSize = size > k ? (size / Math.pow(k, digitGroups)) : size / k;
        // Formatting uses Locale.ENGLISH, so numbers in the pattern do not follow the device
        // locale.
        return String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), scaledSize, units[digitGroups]);

    }
    /**
     * Builds the whole screen in order: window and views first, then WebView wiring, then data and
     * click handlers, and last the optional startup action.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept in rootView, so a later onCreate on the same instance reuses
        // it instead of inflating again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(
                    IdentifierGetter.getLayoutIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
                    null);
        }
        setContentView(rootView);
        // An outside touch closes the dialog through the platform cancel path. That path does not
        // go through dismissWithResult, so clickListener is not called in that case.
        setCanceledOnTouchOutside(true);
        // Padding is cleared and the background made transparent so the inflated layout, stretched
        // to MATCH_PARENT both ways, fills the window edge to edge.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        final View view = rootView;
        // Every view is looked up by a resource name resolved at runtime through IdentifierGetter
        // rather than by a compiled id.
        titleView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        webContainer = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        progressBar = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        errorView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        backButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        cancelButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        mainContent = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        // detail panel
        detailPanel = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // url panel
        urlPanel = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        downloadButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        actionButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        openButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        detailIcon = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        expandIcon = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        // With closeVisible false the confirm button is GONE. Cancel, and back outside web mode,
        // are then the only ways to report a result.
        confirmButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);

        nameView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        sizeView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        descView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        authorView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        detailText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        urlText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // info and pageView are final locals so the anonymous listeners and clients below can
        // capture them.
        final AdInfo info = adInfo;

        final WebView pageView = webView;
        // WebViewHelper applies its settings first; the software layer type then turns off
        // hardware rendering for this view only.
        WebViewHelper.configure(pageView);
        pageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Keeps the progress bar, error view and page visibility in step with each load. pageError
        // carries an error seen mid-load to the end of the load.
        webView.setWebViewClient(new WebViewClient() {

            // Progress bar changes are wrapped so that an exception goes to
            // CoreUtils.handleExceptions instead of escaping the WebView callback.
            private void hideProgress() {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            private void showProgress() {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load starts clean: the error flag is reset, and the page is shown again
                // in case an earlier failure hid it.
                pageError = false;
                errorView.setVisibility(View.GONE);
                pageView.setVisibility(View.VISIBLE);
                showProgress();
            }

            @Override
            public final void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                hideProgress();
                // The error view is swapped in only here, so a failed load runs to its end before
                // the page is hidden. A successful load leaves the page visible, as set in
                // onPageStarted.
                if (pageError) {
                    pageView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // The flag is set before calling super and is acted on only in onPageFinished.
                // This overload receives a WebResourceRequest, so it can report a failure of any
                // resource in the page, not only the main document.
                pageError = true;
                hideProgress();
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        // Progress values are posted to the main thread 100 ms late. An update can therefore land
        // after onPageFinished has hidden the bar; it changes the stored progress but not the
        // visibility.
        webView.setWebChromeClient(new WebChromeClient() {
            public final void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (progressBar != null) {
                    HandlerUtils.postDelayedToMain(new Runnable() {
                        public final void run() {
                            progressBar.setProgress(newProgress);
                        }
                    }, 100L);
                }
            }
        });



        // 设置数据
        final TextView nameView = this.nameView;
        // Each text view's current text serves as the format pattern, and the AdInfo value fills
        // it in, with "" for a null or empty value. The pattern is then overwritten by the result,
        // so formatting the same view again would start from already-filled text.
        nameView.setText(String.format(nameView.getText().toString(), TextUtils.isEmpty(info.adId) ? "" : info.adId));
        final TextView sizeView = this.sizeView;
        // expireTime is passed through formatSize, so sizeView shows a scaled number with a unit
        // label.
        sizeView.setText(String.format(sizeView.getText().toString(), formatSize(info.expireTime)));
        final TextView descView = this.descView;
        // title fills descView and imageUrl fills authorView, both with the same empty-string
        // fallback.
        final String description = info.title;
        descView.setText(String.format(descView.getText().toString(), TextUtils.isEmpty(description) ? "" : description));
        final TextView authorView = this.authorView;
        final String author = info.imageUrl;
        authorView.setText(String.format(authorView.getText().toString(), !TextUtils.isEmpty(author)? author : ""));
        // Switches to web mode on the click URL; an empty URL leaves the screen unchanged.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadUrl(info.getClickUrl());
            }
        });
        // Leaves web mode: it restores the main content, the title and the cancel button. It then
        // blanks the WebView and clears its history, so the old page does not linger for the next
        // load.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                webLoaded = false;
                mainContent.setVisibility(View.VISIBLE);
                webContainer.setVisibility(View.GONE);
                titleView.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                webView.loadDataWithBaseURL(null, "", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                webView.clearHistory();
            }
        });

        // Depending on the package name's prefix, this either opens the name in web mode or
        // toggles the detail panel (see toggleDetailPanel).
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleDetailPanel(info.getPackageName());
            }
        });
        // Tapping the detail text only collapses the panel; it never expands it.
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (detailPanel.getVisibility() == View.VISIBLE) {
                    detailIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    detailPanel.setVisibility(View.GONE);
                }
            }
        });
        // Does the same for the token and the URL panel through toggleUrlPanel.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleUrlPanel(info.token);
            }
        });
        // Like the detail text, tapping the URL text only collapses its panel.
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (urlPanel.getVisibility() == View.VISIBLE) {
                    expandIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    urlPanel.setVisibility(View.GONE);
                }
            }
        });

        // Confirm reports BUTTON_POSITIVE and cancel below reports BUTTON_NEGATIVE. Both close the
        // dialog before the listener runs.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismissWithResult(DialogInterface.BUTTON_POSITIVE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissWithResult(DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // 执行默认触发
        if (actionType == 0) {
            // The startup action runs only after every listener is in place and reuses the button
            // paths: 0 matches download, 1 matches the action button and 2 matches the open
            // button.
            loadUrl(info.getClickUrl());
        } else if (actionType == 1) {
            toggleDetailPanel(info.getPackageName());
        } else if (actionType == 2) {
            toggleUrlPanel(info.token);
        }

    }

    /**
     * Looks up the same views as onCreate and applies closeVisible to the confirm button, then
     * installs the WebView clients. It needs the inflated layout passed in.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        webContainer = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        progressBar = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        errorView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        backButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        cancelButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        mainContent = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        // detail panel
        detailPanel = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        // url panel
        urlPanel = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        downloadButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        actionButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        openButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        detailIcon = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        expandIcon = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        confirmButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);

        nameView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        sizeView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        descView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        authorView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        detailText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        urlText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Runs only after webView and progressBar are assigned above, because setupWebView and its
        // callbacks read those fields.
        setupWebView(webView);
    }
    /**
     * Sets up the WebView like the block in onCreate. Settings and the layer type go to pageView,
     * while both clients are set on the webView field. bindViews passes that field, so the two are
     * the same object there.
     */
    private void setupWebView(final WebView pageView) {
        WebViewHelper.configure(pageView);
        pageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The clients behave as in onCreate: pageError carries an error to onPageFinished, and
        // progress is posted 100 ms late.
        webView.setWebViewClient(new WebViewClient() {
            private void hideProgress() {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            private void showProgress() {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageError = false;
                errorView.setVisibility(View.GONE);
                pageView.setVisibility(View.VISIBLE);
                showProgress();
            }

            @Override
            public final void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                hideProgress();
                if (pageError) {
                    pageView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                pageError = true;
                hideProgress();
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public final void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (progressBar != null) {
                    HandlerUtils.postDelayedToMain(new Runnable() {
                        public final void run() {
                            progressBar.setProgress(newProgress);
                        }
                    }, 100L);
                }
            }
        });
    }

    /**
     * Fills the text views and installs the click listeners as onCreate does, then runs the
     * actionType startup action. Every view field must already be bound, as bindViews does.
     */
    private void bindData(final AdInfo info) {
        // 设置数据
        final TextView nameView = this.nameView;
        // Uses the same pattern-then-fill formatting as onCreate, so the text views must still
        // hold their layout patterns when this runs.
        nameView.setText(String.format(nameView.getText().toString(), TextUtils.isEmpty(info.adId) ? "" : info.adId));
        final TextView sizeView = this.sizeView;
        sizeView.setText(String.format(sizeView.getText().toString(), formatSize(info.expireTime)));
        final TextView descView = this.descView;
        final String description = info.title;
        descView.setText(String.format(descView.getText().toString(), TextUtils.isEmpty(description) ? "" : description));
        final TextView authorView = this.authorView;
        final String author = info.imageUrl;
        authorView.setText(String.format(authorView.getText().toString(), !TextUtils.isEmpty(author)? author : ""));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadUrl(info.getClickUrl());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                webLoaded = false;
                mainContent.setVisibility(View.VISIBLE);
                webContainer.setVisibility(View.GONE);
                titleView.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                webView.loadDataWithBaseURL(null, "", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                webView.clearHistory();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleDetailPanel(info.getPackageName());
            }
        });
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (detailPanel.getVisibility() == View.VISIBLE) {
                    detailIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    detailPanel.setVisibility(View.GONE);
                }
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                toggleUrlPanel(info.token);
            }
        });
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (urlPanel.getVisibility() == View.VISIBLE) {
                    expandIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    urlPanel.setVisibility(View.GONE);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismissWithResult(DialogInterface.BUTTON_POSITIVE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissWithResult(DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // 执行默认触发
        if (actionType == 0) {
            // The startup action runs last, once every listener is installed.
            loadUrl(info.getClickUrl());
        } else if (actionType == 1) {
            toggleDetailPanel(info.getPackageName());
        } else if (actionType == 2) {
            toggleUrlPanel(info.token);
        }

    }

    /**
     * Acts on the token. An empty value does nothing, and a value starting with either of two
     * decoded prefixes is loaded in web mode. Any other value toggles the URL panel, swapping the
     * expand icon and, when opening, showing the value as text. Exceptions are swallowed, so a
     * failure can leave the screen partly updated with nothing reported.
     */
    private void toggleUrlPanel(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Web mode is entered in the same steps as loadUrl: load first, then set webLoaded and
            // swap the views, title and buttons.
            if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) ) {
                webView.loadUrl(url);
                webLoaded = true;
                mainContent.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
                titleView.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                // The panel's own visibility is the only toggle state, so every call flips it,
                // whether it comes from a button or from the startup action.
                if (urlPanel.getVisibility() == View.VISIBLE) {
                    expandIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    urlPanel.setVisibility(View.GONE);
                } else {
                    expandIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    urlPanel.setVisibility(View.VISIBLE);
                    urlText.setText(url);
                }
            }
        } catch (Exception e) {
            // ignored
        }

    }
    /**
     * Works like toggleUrlPanel, but for the package name, the detail panel and detailIcon.
     */
    final void toggleDetailPanel(final String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            if (pkgName.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || pkgName.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) ) {
                webView.loadUrl(pkgName);
                webLoaded = true;
                mainContent.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
                titleView.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                // Opening sets detailText to the package name each time; closing leaves the old
                // text in place.
                if (detailPanel.getVisibility() == View.VISIBLE) {
                    detailIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    detailPanel.setVisibility(View.GONE);
                } else {
                    detailIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    detailPanel.setVisibility(View.VISIBLE);
                    detailText.setText(pkgName);
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Enters web mode on the given URL with no prefix check. An empty or null URL returns early,
     * and an exception skips the remaining steps, so the views may be left between modes.
     */
    final void loadUrl(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            webView.loadUrl(url);
            // webLoaded must be set here, because onBackPressed uses it to leave web mode instead
            // of closing the dialog.
            webLoaded = true;
            mainContent.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            titleView.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * In web mode, back returns to the main content and keeps the dialog open. Otherwise the
     * dialog closes and reports BUTTON_NEGATIVE.
     */
    @Override
    public final void onBackPressed() {
        if (webLoaded) {
            webLoaded = false;
            mainContent.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
            titleView.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            cancelButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            if (webView != null) {
                // Blanks the page and clears history, as the back button handler does, so the next
                // web-mode load starts without the old page.
                webView.loadDataWithBaseURL(null,"",StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                webView.clearHistory();
            }
        } else {
            // super.onBackPressed cancels the dialog through the platform. dismissWithResult then
            // runs the WebView teardown and delivers the negative result.
            super.onBackPressed();
            dismissWithResult(DialogInterface.BUTTON_NEGATIVE);
        }

    }

    /**
     * Closes the dialog, then blanks, clears and destroys the WebView, and only then calls
     * clickListener with the result. The listener therefore runs after the dialog is gone and must
     * not use this WebView. clickListener must be non-null, as showDialog sets it, because it is
     * called without a check.
     */
    private void dismissWithResult(int result) {
        dismiss();
        if (webView != null) {
            webView.loadDataWithBaseURL(null,"",StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}), null);
            webView.clearHistory();
            // destroy comes after the blank load and clearHistory, which both need a live WebView.
            webView.destroy();
        }
        clickListener.onClick(this, result);
    }

    /**
     * Each start clears the dialog title, so no title set earlier through setTitle is shown.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        setTitle(null);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
