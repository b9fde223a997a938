/*
 * Callback contract through which the interstitial dialogs report clicks, closing, a first
 * exposure, failures with a message, and which views inside a group are clickable.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;

import java.util.List;

public interface InterstitialCallback {
    void onAdClicked(ClickInfo clickInfo);

    void onAdClosed(ClickInfo clickInfo);

    void onAdExposed(View view);

    void onAdFailed(String message);

    void onClickableViewsReady(ViewGroup viewGroup, List<View> clickableViews);
}
