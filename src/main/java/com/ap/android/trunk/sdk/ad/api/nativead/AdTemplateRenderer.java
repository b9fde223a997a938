/*
 * Builds the view for a native ad from layout templates and sizes the content to the slot.
 * inflateTemplate inflates the root layout once through inflateRootView, which also fills the
 * adContainer and contentContainer fields. It then turns the pixel size into dp and picks one of
 * three holder types by that dp width: text only, two texts, or image plus two texts. The content
 * view is added to contentContainer, and the cached rootView is returned on later calls.
 * applyTemplate repeats the content step on the root that already exists, so inflateRootView must
 * run first.
 */
package com.ap.android.trunk.sdk.ad.api.nativead;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

public final class AdTemplateRenderer {
    private static final String configKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Holds the size passed to inflateTemplate in pixels. When the root is first built, it is
     * overwritten with the dp value that chooses the template.
     */
    public int adSize;
    public Context context;
    public APIBaseAD apiAd;
    /**
     * ad content ViewGroup
     */
    public ViewGroup contentContainer;
    /**
     * ad root View (created by layout)
     */
    public View rootView;

    /**
     * ad background container
     */
    public ViewGroup adContainer;

    /**
     * Only the ad and context are stored here. rootView, adContainer and contentContainer stay
     * null until inflateRootView runs.
     */
    public AdTemplateRenderer(Context context, APIBaseAD apiAD) {
        this.apiAd = apiAD;
        this.context = context;
    }

    /**
     * 首次调用时创建模板view, 并按广告尺寸填充内容
     * @param parent 父容器ViewGroup
     * @param size 广告尺寸
     * @return 模板view
     */
    private View inflateTemplate(ViewGroup parent, int size) {
        // The raw size is stored even when rootView already exists. On those later calls the field
        // keeps pixels, while the cached root is returned unchanged.
        this.adSize = size;
        if (rootView == null) {
            // Must come before the background and addView steps, because it is the only place that
            // sets adContainer and contentContainer.
            rootView = inflateRootView(parent);
            // Thresholds below compare dp, not pixels. For example, if pxToDp returns 120, the 80
            // to 179 branch builds the two-text template.
            adSize = AdLayoutUtils.pxToDp(context, adSize);
            adContainer.setBackground(new BitmapDrawable(apiAd.background));
            View view = null;
            // The three ranges (below 80, 80 to 179, 180 and up) cover every int, so view is never
            // null when it reaches addView.
            if (adSize < 80) {
                TextViewHolder holder = new TextViewHolder(context, apiAd);
                // Inflation runs only if the holder has no itemView yet. A holder that already has
                // one is used as is.
                if (holder.itemView == null) {
                    // Inflated with attachToRoot false, so the item takes its layout params from
                    // contentContainer but is attached only by the addView below.
                    View itemView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                    holder.titleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    holder.itemView = itemView;
                    // The text-only template shows the ad description, not the title.
                    holder.titleView.setText(holder.ad.getDescription());
                }
                view = holder.itemView;
            } else if (adSize >= 80 && adSize < 180) {
                DualTextViewHolder holder = new DualTextViewHolder(context, apiAd);
                if (holder.itemView == null) {
                    View itemView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                    holder.titleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    holder.subtitleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    holder.itemView = itemView;
                    holder.titleView.setText(holder.ad.getTitle());
                    holder.subtitleView.setText(holder.ad.getDescription());
                }
                view = holder.itemView;
            } else if (adSize >= 180) {
                ImageTextViewHolder holder = new ImageTextViewHolder(context, apiAd);
                if (holder.itemView == null) {
                    View itemView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                    holder.imageView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    // The image view is a custom type; the shape mode is set before any bitmap is
                    // applied.
                    holder.imageView.setShapeMode(2);
                    holder.titleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    holder.subtitleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    holder.itemView = itemView;
                    // With no icon bitmap, the image view keeps whatever its layout gives it, and
                    // only the texts are filled.
                    if (holder.ad.iconBitmap != null) {
                        holder.imageView.setImageBitmap(holder.ad.iconBitmap);
                    }
                    holder.titleView.setText(holder.ad.getTitle());
                    holder.subtitleView.setText(holder.ad.getDescription());
                }
                view = holder.itemView;
            }
            // Adds the content exactly once, on the call that created the root. Later calls add
            // nothing.
            contentContainer.addView(view);
        }
        return rootView;
    }

    private void applyTemplate() {
        // Treats the current adSize as pixels and replaces it with dp. The branch chosen depends
        // on the value adSize holds when this is called.
        adSize = AdLayoutUtils.pxToDp(context, adSize);
        // Throws if inflateRootView has not yet set adContainer, since nothing here creates it.
        adContainer.setBackground(new BitmapDrawable(apiAd.background));
        View view = null;
        if (adSize < 80) {
            TextViewHolder holder = new TextViewHolder(context, apiAd);
            if (holder.itemView == null) {
                View itemView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                holder.titleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
                holder.itemView = itemView;
                holder.titleView.setText(holder.ad.getDescription());
            }
            view = holder.itemView;
        } else if (adSize >= 80 && adSize < 180) {
            DualTextViewHolder holder = new DualTextViewHolder(context, apiAd);
            if (holder.itemView == null) {
                View itemView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                holder.titleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
                holder.subtitleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
                holder.itemView = itemView;
                holder.titleView.setText(holder.ad.getTitle());
                holder.subtitleView.setText(holder.ad.getDescription());
            }
            view = holder.itemView;
        } else if (adSize >= 180) {
            ImageTextViewHolder holder = new ImageTextViewHolder(context, apiAd);
            if (holder.itemView == null) {
                View itemView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                holder.imageView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
                holder.imageView.setShapeMode(2);
                holder.titleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
                holder.subtitleView = itemView.findViewById(IdentifierGetter.getIDIdentifier(holder.context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})));
                holder.itemView = itemView;
                if (holder.ad.iconBitmap != null) {
                    holder.imageView.setImageBitmap(holder.ad.iconBitmap);
                }
                holder.titleView.setText(holder.ad.getTitle());
                holder.subtitleView.setText(holder.ad.getDescription());
            }
            view = holder.itemView;
        }
        // Appends a new content view on each call. It does not clear any content already in
        // contentContainer.
        contentContainer.addView(view);
    }

    /**
     * Inflates the outer template against parent for layout params without attaching it. It also
     * stores the background and content containers that both template methods use as side effects.
     */
    private View inflateRootView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
        adContainer = view.findViewById(IdentifierGetter.getIDIdentifier(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        contentContainer = view.findViewById(IdentifierGetter.getIDIdentifier(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        return view;
    }
}
