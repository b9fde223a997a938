/*
 * Builds the view for a native ad shown as two lines of text, the ad's title over its description.
 * The constructor only stores the context and ad. getOrCreateView inflates a layout looked up by
 * name through IdentifierGetter, finds two TextViews in it and fills them from the ad. bindData
 * and inflateView split that same work into a binding step and an inflation step, and both share
 * the titleView and subtitleView fields.
 */
package com.ap.android.trunk.sdk.ad.api.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

/**
 * 纯文本样式的Holder
 */
public final class DualTextViewHolder {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public APIBaseAD ad;
    public Context context;
    public TextView subtitleView;
    public TextView titleView;
    /**
     * Cached root view. It is null until getOrCreateView first runs and then acts as the flag that
     * skips inflation.
     */
    public View itemView;

    public DualTextViewHolder(Context context, APIBaseAD ad) {
        this.ad = ad;
        this.context = context;
    }

    private View getOrCreateView(ViewGroup parent) {
        if (this.itemView == null) {
            // Passing false for attachToRoot lets the parent supply layout params while leaving
            // the caller to add the returned view to a container.
            View root = LayoutInflater.from(this.context).inflate(IdentifierGetter.getLayoutIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
            this.titleView = (TextView) root.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.subtitleView = (TextView) root.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.itemView = root;
            // Text is set only when the view is first created, so later calls return the cached
            // view with the text it got then.
            this.titleView.setText(this.ad.getTitle());
            this.subtitleView.setText(this.ad.getDescription());
        }
        return this.itemView;
    }

    private void bindData() {
        // Needs titleView and subtitleView to have been found by getOrCreateView or inflateView
        // first; otherwise they are null and this throws NullPointerException.
        this.titleView.setText(this.ad.getTitle());
        this.subtitleView.setText(this.ad.getDescription());
    }

    private View inflateView(ViewGroup parent) {
        // Always inflates a new layout, does not store it in itemView and sets no text, so
        // bindData must follow to fill it.
        View root = LayoutInflater.from(this.context).inflate(IdentifierGetter.getLayoutIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
        this.titleView = (TextView) root.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.subtitleView = (TextView) root.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        return root;
    }
}
