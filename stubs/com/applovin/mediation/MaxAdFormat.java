// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation;

public class MaxAdFormat {
    private final String label;

    public MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
