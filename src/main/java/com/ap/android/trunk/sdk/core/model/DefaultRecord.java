/*
 * Fixes data and extra as empty strings that cannot be overridden, and gives code a default of 0
 * that subclasses may override.
 */
package com.ap.android.trunk.sdk.core.model;

public abstract class DefaultRecord extends BaseRecord {
    @Override
    public final String getData() {
        return "";
    }

    @Override
    public final String getExtra() {
        return "";
    }

    @Override
    public int getCode() {
        return 0;
    }
}
