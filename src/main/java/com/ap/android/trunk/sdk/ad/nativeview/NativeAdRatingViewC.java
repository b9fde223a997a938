/*
 * Builds a native ad card showing an icon, title, description, action text and a star rating taken
 * from a NativeAdInfo. On the first getView call the layout is inflated, its five child views are
 * kept in fields, and bindData fills them. Every later call returns that same root. The icon is
 * set immediately from the ad's bitmap if one exists, otherwise when an ImageLoader callback
 * delivers one.
 */
package com.ap.android.trunk.sdk.ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.widget.ADRatingStarView;
import com.ap.android.trunk.sdk.ad.widget.RoundImageView;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;

public final class NativeAdRatingViewC {
    private Context context;
    private NativeAdInfo nativeAd;
    private View rootView;
    private TextView titleView;
    private TextView descView;
    private RoundImageView image;
    private TextView actionView;
    private ADRatingStarView ratingView;

    public NativeAdRatingViewC(Context context, NativeAdInfo nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    /**
     * Only the first call builds the view, so a different viewGroup passed afterwards has no
     * effect on the returned root.
     */
    public final View getView(ViewGroup viewGroup) {
        if (this.rootView == null) {
            this.rootView = inflateView(viewGroup);
            bindData();
        }

        return this.rootView;
    }

    private View inflateView(ViewGroup parentView) {
        // With attachToRoot set to false, the parent only supplies layout params, and attaching
        // the view is left to the caller.
        View view = LayoutInflater.from(this.context).inflate(IdentifierGetter.getLayoutIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})), parentView, false);
        this.image = (RoundImageView)view.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.titleView = (TextView)view.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.descView = (TextView)view.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.actionView = (TextView)view.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.ratingView = (ADRatingStarView)view.findViewById(IdentifierGetter.getIDIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        return view;
    }

    private void bindData() {
        // A null ad yields the inflated layout with all views unbound.
        if (this.nativeAd != null) {
            if (this.nativeAd.icon != null) {
                showImage(this.nativeAd.icon);
            } else {
                // If no bitmap is present, ImageLoader fetches one using actionText and onSuccess
                // passes it to showImage. The text and rating are bound immediately afterwards,
                // and onFailure does nothing.
                ImageLoader.loadBitmap(this.nativeAd.actionText, new ImageLoader.BitmapCallback() {
                    @Override
                    public final void onSuccess(Bitmap bitmap) {
                        NativeAdRatingViewC.this.showImage(bitmap);
                    }

                    @Override
                    public final void onFailure() {
                    }
                });
            }
            this.titleView.setText(this.nativeAd.title);
            this.descView.setText(this.nativeAd.description);
            this.actionView.setText(this.nativeAd.extra);
            // The rating is passed to ADRatingStarView as stored in the ad, with no scaling here.
            this.ratingView.setRating(this.nativeAd.rating);
        }
    }

    final void showImage(Bitmap bitmap) {
        this.image.setImageBitmap(bitmap);
        // The corner radius is the raw 7.0f value, with no density conversion in this class.
        this.image.setCornerRadius(7.0f);
    }
}
