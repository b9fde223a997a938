package com.ap.android.trunk.sdk.ad.api;

import android.view.MotionEvent;
import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;

final class APIBaseAD$5 implements View.OnTouchListener {
    final ClickInfo clickInfo = new ClickInfo();
    final APIBaseAD owner;
    final View targetView;

    APIBaseAD$5(APIBaseAD aPIBaseAD, View view) {
        this.owner = aPIBaseAD;
        this.targetView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z = false;
        switch (motionEvent.getAction()) {
            case 0:
                this.clickInfo.downX = (int) motionEvent.getX();
                this.clickInfo.downY = (int) motionEvent.getY();
                return true;
            case 1:
                this.clickInfo.upX = (int) motionEvent.getX();
                this.clickInfo.upY = (int) motionEvent.getY();
                this.clickInfo.height = this.targetView.getHeight();
                this.clickInfo.width = this.targetView.getWidth();
                String str = (String) view.getTag();
                APIBaseAD aPIBaseAD = this.owner;
                ClickInfo clickInfo = this.clickInfo;
                if (str != null && str.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    z = true;
                }
                return aPIBaseAD.handleClick(clickInfo, z);
            default:
                return true;
        }
    }
}
