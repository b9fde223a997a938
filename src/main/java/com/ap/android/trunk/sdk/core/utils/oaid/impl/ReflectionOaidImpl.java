/*
 * Fetches an OAID by reflection. The constructor loads a class by its decoded name and
 * instantiates it, and isSupported reports whether the class loaded. fetchOaid calls a decoded
 * method that takes a Context on that instance, passing a non-empty result to onSuccess and any
 * failure to onFailure.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.InvocationTargetException;

public final class ReflectionOaidImpl implements com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider {
    private final Context context;
    private Class<?> serviceClass;
    private Object serviceInstance;

    public ReflectionOaidImpl(final Context context) {
        this.context = context;
        // Failures here are swallowed and the fields stay null. The class can be set while the
        // instance stays null if newInstance throws.
        try {
            this.serviceClass = Class.forName(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            this.serviceInstance = serviceClass.newInstance();
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean isSupported() {
        // Checks only the class, so this can be true while the instance is null; fetchOaid then
        // reports a failure.
        return this.serviceClass != null;
    }

    @Override
    public final void fetchOaid(final com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback oaidCallback) {
        // A null context ends the call without notifying either callback method.
        if (this.context == null) {
            return;
        }
        if (this.serviceClass == null || this.serviceInstance == null) {
            oaidCallback.onFailure(new RuntimeException(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
            return;
        }
        try {
            final String oaid = this.fetchOaid();
            if (oaid == null || oaid.length() == 0) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            oaidCallback.onSuccess(oaid);
        } catch (Exception e) {
            oaidCallback.onFailure(e);
        }
    }

    /**
     * Looks up a public method with a single Context parameter and casts its return value. A
     * non-String result throws ClassCastException, which the caller catches.
     */
    private String fetchOaid() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return (String) this.serviceClass.getMethod(StringDecoder.decode(new byte[]{},
                new byte[]{}), Context.class).invoke(this.serviceInstance, this.context);
    }
}
