/*
 * Wraps a network ad object that is reachable only through reflection. The constructor looks up a
 * listener interface by name and builds a dynamic implementation of it that routes callbacks to an
 * AdEventListener. It then passes that implementation, with the placement id, to the ad class's
 * (String, listener) constructor. The resulting adObject is read through methods that are looked
 * up by name each time they are called. The constructor must complete before any accessor is used,
 * because every accessor works on adObject.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class TpnAdProxy {
    private static final String decodedName = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Holds the dynamic listener that adObject was constructed with, so this proxy keeps a
     * reference to it.
     */
    private Object proxyInstance;
    /**
     * Package-private so that TpnNativeAd can invoke methods on the network ad directly.
     */
    Object adObject;

    public TpnAdProxy(String placementId, final AdEventListener adEventListener) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Class proxyClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Forwards the network SDK's listener callbacks by method name
        proxyInstance = RefUtils.newInterfaceInstance(proxyClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // Callbacks are matched by method name only, so overloads that share a name
                    // reach the same listener call; names that match nothing are ignored.
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        adEventListener.onLoadSuccess();
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // A first argument that is present and non-null becomes the failure
                        // message through toString; an empty args array or a null first element
                        // gives null.
                        adEventListener.onLoadFailed(args != null && args.length > 0 && args[0] != null ? args[0].toString() : null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        adEventListener.onClicked();
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        adEventListener.onExposed();
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        adEventListener.onExposureFailed(args != null && args.length > 0 && args[0] != null ? args[0].toString() : null);
                    }
                } catch (Throwable tr) {
                    // Exceptions thrown by the listener are logged and swallowed here, so they do
                    // not propagate back into the network SDK's caller.
                    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), tr);
                }
                // Null is returned whichever interface method ran, so the listener's methods are
                // treated as having no result.
                return null;
            }
        });

        // The ad class is resolved separately from proxyClass and must expose a public constructor
        // that takes (String, listener interface) in that order.
        adObject = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{})).getConstructor(String.class, proxyClass).newInstance(placementId, proxyInstance);
    }


    public String getIconUrl() {
        try {
            Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A null return makes toString throw, which lands in the catch; a missing method, a
            // failed call and a null URL all yield null.
            return m.invoke(adObject).toString();
        } catch (Throwable tr) {
            return null;
        }
    }

    public String getImageUrl() {
        try {
            Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Follows the same null-on-any-failure path as getIconUrl.
            return m.invoke(adObject).toString();
        } catch (Throwable tr) {
            return null;
        }
    }

    private String getTitle() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Unlike the public getters, failures here propagate to the caller as reflective
        // exceptions, and a null result throws NullPointerException.
        return m.invoke(adObject).toString();
    }

    private String getDescription() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return m.invoke(adObject).toString();
    }

    private String getActionText() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return m.invoke(adObject).toString();
    }

    private void bindAdToView(ViewGroup container, List<View> clickableViews) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The method is looked up with a (View, List) signature, and the ViewGroup is passed as
        // the View argument.
        Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), View.class, List.class);
        m.invoke(adObject, container, clickableViews);
    }

    private void destroyAd() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method m = adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        m.invoke(adObject);
    }

    private void loadAd() throws InvocationTargetException, IllegalAccessException {
        // The method is looked up on a class resolved by name rather than on adObject's runtime
        // class, then invoked with adObject as the receiver, so adObject must be an instance of
        // that class.
        Method method = RefUtils.getMethod(RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
        method.invoke(adObject);
    }

    public interface AdEventListener {
        void onLoadSuccess();

        void onLoadFailed(String failMsg);

        void onClicked();

        void onExposureFailed(String failMsg);

        void onExposed();
    }
}
