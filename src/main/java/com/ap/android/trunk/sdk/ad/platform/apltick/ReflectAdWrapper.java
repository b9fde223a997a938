/*
 * Wraps an ad object from an SDK class reached only through reflection. The constructor creates
 * that class by name, and every other method looks up a method on the stored target by a name
 * decoded at runtime, then invokes it. Getters turn the reflective result into a String with
 * toString, so a null result becomes a NullPointerException. Events are bridged by a dynamic proxy
 * of the SDK's listener interface, whose method names are routed onto AdEventListener. The
 * constructor must succeed before any other call, since each one uses target.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过反射包装SDK中的广告对象
 */
public final class ReflectAdWrapper {
    private static final String reflectClassName = StringDecoder.decode(
            new byte[]{}
            , new byte[]{}
    );
    /**
     * Instance of the reflectively loaded ad class, set once in the constructor and used as the
     * receiver of every reflective call.
     */
    private Object target;

    /**
     * 实例化
     *
     * @param placementId 广告位ID
     */
    public ReflectAdWrapper(String placementId) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Class<?> vclass = RefUtils.getClass(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ));
        // Requires a public constructor taking a single String. Any lookup or construction failure
        // propagates, so no wrapper exists without a target.
        target = vclass.getConstructor(String.class).newInstance(placementId);
    }

    /**
     * 获取适配渠道平台名称
     */
    public String getPlatformName() {
        // Any failure is swallowed and reported as null, including a missing method or a null
        // result hitting toString.
        try {
            return target.getClass().getMethod(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}
            )).invoke(target).toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取广告源名称
     */
    public String getAdSourceName() {
        // Uses the same lookup-and-invoke pattern as getPlatformName and also maps every failure
        // to null.
        try {
            return target.getClass().getMethod(StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}
            )).invoke(target).toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取广告类型
     */
    public String getAdType() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Unlike the two name getters, reflective failures here propagate as checked exceptions,
        // and a null result throws NullPointerException from toString.
        return target.getClass().getMethod(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        )).invoke(target).toString();
    }

    /**
     * 获取价格
     */
    public String getPrice() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return target.getClass().getMethod(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        )).invoke(target).toString();
    }

    /**
     * 获取广告状态
     */
    public String getStatus() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        return target.getClass().getMethod(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        )).invoke(target).toString();
    }

    /**
     * 注册广告视图
     */
    public void registerViews(ViewGroup adContainer, List<View> clickViews)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The target method is resolved by the exact parameter types ViewGroup and List, so the
        // SDK's declared signature must use those types.
        target.getClass().getMethod(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ), ViewGroup.class, List.class).invoke(target, adContainer, clickViews);
    }

    /**
     * 释放广告资源
     */
    public void release() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        target.getClass().getMethod(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        )).invoke(target);
    }

    public void setEventListener(AdEventListener adEventListener) throws InvocationTargetException, IllegalAccessException {
        // The SDK listener interface serves both as the parameter type for the setter lookup and
        // as the interface the proxy implements.
        Class callClazz = RefUtils.getClass(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ));
        // The setter is looked up on a class loaded by its own decoded name, not on
        // target.getClass(), and is then invoked on target, so target must be an instance of that
        // class.
        Method setEventListener = RefUtils.getMethod(
                RefUtils.getClass(StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}
                ))
                , StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}
                )
                , callClazz
        );
        // The proxy sends every interface call to this handler, which dispatches on the method
        // name alone, so overloads sharing a name reach the same callback.
        setEventListener.invoke(target, RefUtils.newInterfaceInstance(callClazz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        adEventListener.onLoaded();
                    } else if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        // The message is taken from the second argument. For example, args {code,
                        // "timeout"} gives "timeout", while args of length 1 or a null second
                        // element gives onFailed(null).
                        adEventListener.onFailed(args != null && args.length >= 2 && args[1] != null?args[1].toString():null);
                    } else if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        adEventListener.onClicked();
                    } else if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        adEventListener.onClosed();
                    }
                } catch (Throwable e) {
                    // Exceptions from the listener are logged and not rethrown, so they do not
                    // reach the SDK code that fired the event.
                    LogUtils.w(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ), StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ), e);
                }
                // Every proxied call returns null, which treats the bridged listener methods as
                // void.
                return null;
            }
        }));
    }

    /**
     * SDK层广告回调
     */
    public interface AdEventListener {
        void onLoaded();

        /**
         * msg is null when the SDK passes fewer than two arguments or a null second one.
         */
        void onFailed(String msg);

        void onClicked();

        void onClosed();
    }
}
