/*
 * Builds one banner ad view from a NativeAdInfo and fills it in. On the first call,
 * getOrCreateView inflates a layout found through IdentifierGetter. It keeps the child views in
 * fields, then binds the ad's title, description, extra, formatted duration and rating into them.
 * Later calls return the same cached view. When the ad already carries a bitmap, the icon is set
 * at once. Otherwise the bitmap is fetched through ImageLoader and applied from the callback, so
 * it may appear only after the view has been returned.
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
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.widget.ADRatingStarView;
import com.ap.android.trunk.sdk.ad.widget.RoundImageView;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.utils.StringUtils;

/**
 * 广告自定义布局的view初始化类
 */
public final class BannerAdViewBinder {

    private Context context;
    private NativeAdInfo nativeAd;
    private View rootView;

    /** icon */
    private RoundImageView iconView;
    /** 标题 */
    private TextView titleView;
    /** 描述 */
    private TextView descView;
    /** 行动按钮 */
    private TextView ctaView;

    /** 评分 */
    private ADRatingStarView ratingView;
    /** 安装数量 */
    private TextView downloadCountView;

    public BannerAdViewBinder(Context context, NativeAdInfo nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    /**
     * 获取一个view，如果是新建的view，同时会将数据赋值给新建的view
     * @param parent 父布局
     * @return view
     */
    public final View getOrCreateView(ViewGroup parent) {

        // The view is built and bound only once. A later call with another parent still returns
        // the first view, so the parent matters only on that first call.
        if (rootView == null) {
            rootView = createView(parent);
            bindData();
        }

        return rootView;
    }

    /**
     * 创建view，只用拿到view对象，不解析数据
     * @param parent 父布局
     * @return view
     */
    private View createView(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with attachToRoot false uses parent only for layout parameters, so the caller
        // must add the returned view to a container itself.
        View rootView = inflater.inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);

        iconView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        titleView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        descView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        ctaView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        ratingView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        downloadCountView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

        return rootView;
    }

    /**
     * 解析数据并赋值
     */
    private void bindData() {

        // When the ad is null, the view is still returned, but its children keep whatever the
        // layout defines.
        if (nativeAd != null) {

            if (nativeAd.icon != null) {
                setIconBitmap(nativeAd.icon);
            } else {
                // When there is no ready bitmap, actionText is passed to ImageLoader. On failure
                // the icon is left as inflated and no retry is made.
                ImageLoader.loadBitmap(nativeAd.actionText, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        setIconBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {
                        //ignore
                    }
                });
            }

            titleView.setText(nativeAd.title);
            descView.setText(nativeAd.description);
            ctaView.setText(nativeAd.extra);
            downloadCountView.setText(StringUtils.toNumberFormat(nativeAd.duration));
            ratingView.setRating(nativeAd.rating);

        }
    }

    final void setIconBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
        // The radius is 7 dp, converted with APCore's context rather than the binder's own, and it
        // is reapplied on each call.
        iconView.setCornerRadius(AdLayoutUtils.dpToPx(APCore.getContext(), 7.0F));
    }


}
