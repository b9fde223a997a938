// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

/** What a native ad's render hands on to its prepare: the views that take clicks (null: not given). */
public class ATNativePrepareInfo {
    private List<View> clickViewList;

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
