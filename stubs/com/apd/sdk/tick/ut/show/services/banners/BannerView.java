// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show.services.banners;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import standin.StandInUser;

/** A banner as a view: it loads from its placement; the user then clicks it through StandInUser. */
public class BannerView extends FrameLayout {
    private final String placementId;
    private final UnityBannerSize size;
    private volatile IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Fills on the main thread; an empty placement id fails. */
    public void load() {
        StandInUser.post(() -> {
            IListener answerTo = listener;
            if (answerTo == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                answerTo.onBannerFailedToLoad(this, "empty placement id");
                return;
            }
            answerTo.onBannerLoaded(this);
            StandInUser.shown(() -> {
                answerTo.onBannerClick(this);
                answerTo.onBannerLeftApplication(this);
            }, () -> {
            });
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, String error);

        void onBannerClick(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);
    }
}
