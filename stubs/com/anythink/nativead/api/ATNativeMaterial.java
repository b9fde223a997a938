// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.nativead.api;

/** A filled native ad's texts and image addresses (the stand-in fills texts only). */
public class ATNativeMaterial {
    private final String title;

    ATNativeMaterial(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getCallToActionText() {
        return "";
    }

    /** The kind of ad: the stand-in fills image ads. */
    public String getAdType() {
        return "image";
    }
}
