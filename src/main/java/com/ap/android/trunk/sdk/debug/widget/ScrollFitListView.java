package com.ap.android.trunk.sdk.debug.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollFitListView
        extends ListView {
    public ScrollFitListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollFitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFitListView(Context context) {
        super(context);
    }

    // Measures with a very large AT_MOST height so every item of the list gets laid out.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
