/*
 * Obtains a device identifier by reflection against an optional external SDK and reports it
 * through an OaidCallback. Loading the class tries native libraries from a list and keeps the
 * first that loads. Constructing an instance resolves the SDK's classes into fields, and
 * isSupported reports whether any were found. fetchOaid may register a value read from assets and
 * may call a static method on the extra class. It then passes a dynamic proxy of the listener
 * interface to the SDK's init method; the identifier arrives later through that proxy, while a
 * nonzero init code is logged and, for all but two codes, ends the request with an error.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.AssetUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 *   Description:oaid获取
 * </pre>
 */
public final class OaidReflectImpl implements OaidProvider {

    /**
     * Candidate native library names, tried in order; only the first that loads is used, so list
     * order sets preference.
     */
    private static final List<String> libNames = new LinkedList<String>() {
        {
            add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    };

    /**
     * Entry class whose static methods are invoked with a null receiver; when it cannot be found,
     * loadClasses returns early and the other three class fields stay null as well.
     */
    private Class<?> mainClass;
    /**
     * Declares the no-argument method that is invoked on an argument passed to the listener to
     * read the identifier string.
     */
    private Class<?> idClass;
    /**
     * Implemented at runtime by the Proxy in fetchOaid; Proxy.newProxyInstance accepts only
     * interfaces here.
     */
    private Class<?> listenerInterface;
    /**
     * Assigned only by the second and third lookup sets; when non-null, fetchOaid calls one of its
     * static methods with the context before initialising.
     */
    private Class<?> extraClass;

    /**
     * Used for the asset read, the SDK calls and as the source of the proxy's class loader.
     */
    private Context context;

    static {
        // Runs once when the class initialises; each failed load is logged and the next name
        // tried, and if none loads no exception escapes.
        for (String lib : libNames) {
            try {
                System.loadLibrary(lib);
                break;
            } catch (Throwable t) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + lib + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    public OaidReflectImpl(Context context) {
        this.context = context;

        // Lookup is eager, so isSupported already has its answer right after construction.
        loadClasses();
    }

    @Override
    public boolean isSupported() {
        // Because loadClasses stops early without the main class, the other fields are set only
        // when mainClass is, and true here can still lead to onError if listenerInterface or
        // idClass is missing.
        return null != mainClass || null != listenerInterface || null != idClass;
    }

    @Override
    public void fetchOaid(final OaidCallback cb) {
        // Any exception from the steps after the asset value is registered lands in the outer
        // catch, which logs it and calls cb.onError.
        try {
            Context ctx = this.context;
            // Best effort: any Throwable here, including a NullPointerException from a null
            // mainClass, is only logged and the flow continues.
            try {
                String appOAID = readAppOaid(ctx);
                // readAppOaid yields an empty string when the read throws, which skips
                // registration.
                if (CoreUtils.isNotEmpty(appOAID)) {
                    Method initAppId = mainClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class, String.class);
                    initAppId.invoke(null, ctx, appOAID);
                }
            } catch (Throwable e) {
                LogUtils.d(StringDecoder.decode(new byte[]{ -34, -111, -8, -108, -60, -124, -8, -100, -30 }, new byte[]{}), e.getMessage());
            }

            // An exception from this call is not caught locally, so it aborts the whole fetch
            // through the outer catch.
            if (null != extraClass) {
                extraClass.getDeclaredMethod(StringDecoder.decode(new byte[]{ -91, -66, -123, -92, -87, -66, -104, -94, -107 }, new byte[]{}), Context.class).invoke(null, this.context);
            }

            // Receives every call made on the proxy, including Object methods, and returns null
            // each time; only a method whose name matches the decoded string, ignoring case, does
            // any work.
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        String methodName = method.getName();
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(methodName)) {
                            Method getOaidMethod;
                            // The identifier holder is args[0] for a one-argument call and args[1]
                            // for any other; a call with no arguments gives null args, so the
                            // length check throws and ends in onError.
                            if (args.length == 1) {
                                getOaidMethod = idClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                // invoke throws IllegalArgumentException unless the argument is an
                                // idClass instance, which the catch below turns into onError.
                                String id = (String) getOaidMethod.invoke(args[0]);
                                if (CoreUtils.isNotEmpty(id)) {
                                    cb.onSuccess(id);
                                } else {
                                    // A null or empty identifier reports both onFailure and
                                    // onError, so the callback sees two calls for one miss.
                                    cb.onFailure(new RuntimeException((StringDecoder.decode(new byte[]{}, new byte[]{}))));
                                    cb.onError();
                                }
                            } else {
                                getOaidMethod = idClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                String id = (String) getOaidMethod.invoke(args[1]);
                                if (CoreUtils.isNotEmpty(id)) {
                                    cb.onSuccess(id);
                                } else {
                                    cb.onFailure(new RuntimeException((StringDecoder.decode(new byte[]{}, new byte[]{}))));
                                    cb.onError();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This handler may run after fetchOaid has returned, so its failures must
                        // be reported here rather than by the outer catch.
                        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                        cb.onError();
                    }
                    return null;
                }
            };
            // The proxy uses the context's class loader, which must be able to see
            // listenerInterface or proxy creation throws.
            Object listener = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{ listenerInterface }, handler);
            // Static init method taking the context, a false flag and the listener; its result is
            // cast to int, so a null return would throw NullPointerException into the outer catch.
            Method initSDK = mainClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class, boolean.class, listenerInterface);
            int ret = (int) initSDK.invoke(null, context, false, listener);

            // Zero means the request was accepted and the listener will answer; for example
            // 1008612 logs an error and then calls cb.onError, while 1008610 and 1008614 are
            // logged at debug level only.
            if (ret != 0) {
                switch (ret) {
                    case 1008610:
                        LogUtils.d(StringDecoder.decode(new byte[]{ 108, -61, 74, -58, 118, -42, 74, -50, 80 }, new byte[]{}), StringDecoder.decode(new byte[]{ -37, -40, -26, -62, -32, -45, -25, -49, -25, -44, -5, -127, -31, -49, -4, -60, -6, -57, -23, -62, -19, -127, -21, -64, -28, -51 }, new byte[]{}));
                        break;
                    case 1008611:
                        LogUtils.e(StringDecoder.decode(new byte[]{ 29, 123, 59, 126, 7, 110, 59, 118, 33 }, new byte[]{}), StringDecoder.decode(new byte[]{ 64, -63, 102, -38, 101, -33, 122, -35, 97, -54, 113, -113, 99, -54, 123, -53, 122, -35, 102, -127 }, new byte[]{}));
                        break;
                    case 1008612:
                        LogUtils.e(StringDecoder.decode(new byte[]{ 72, -63, 110, -60, 82, -44, 110, -52, 116 }, new byte[]{}), StringDecoder.decode(new byte[]{ 53, 70, 19, 93, 16, 88, 15, 90, 20, 77, 4, 8, 4, 77, 22, 65, 3, 77, 78 }, new byte[]{}));
                        break;
                    case 1008613:
                        LogUtils.e(StringDecoder.decode(new byte[]{ -71, -49, -97, -54, -93, -38, -97, -62, -123 }, new byte[]{}), StringDecoder.decode(new byte[]{ 114, -15, 93, -4, 81, -12, 20, -28, 91, -80, 88, -1, 85, -12, 20, -13, 91, -2, 82, -7, 83, -27, 70, -15, 64, -7, 91, -2, 20, -10, 93, -4, 81, -66 }, new byte[]{}));
                        break;
                    case 1008614:
                        LogUtils.d(StringDecoder.decode(new byte[]{ 10, -52, 44, -55, 16, -39, 44, -63, 54 }, new byte[]{}), StringDecoder.decode(new byte[]{ -5, 2, -61, 31, -39, 25, -56, 30, -44, 30, -49, 2, -102, 24, -44, 5, -33, 3, -36, 16, -39, 20, -102, 18, -37, 29, -42 }, new byte[]{}));
                        break;
                    case 1008615:
                        LogUtils.e(StringDecoder.decode(new byte[]{ -43, -21, -13, -18, -49, -2, -13, -26, -23 }, new byte[]{}), StringDecoder.decode(new byte[]{ -105, 114, -93, 123, -96, 116, -79, 126, -86, 121, -27, 116, -92, 123, -87, 55, -93, 118, -84, 123, -96, 115, -21 }, new byte[]{}));
                        break;
                    case 1008616:
                        LogUtils.e(StringDecoder.decode(new byte[]{ -22, 104, -52, 109, -16, 125, -52, 101, -42 }, new byte[]{ -91, 9 }), StringDecoder.decode(new byte[]{ 8, 23, 25, 6, 2, 20, 2, 17, 10, 6, 14, 82, 5, 29, 31, 82, 2, 28, 2, 6, 2, 19, 7, 27, 17, 23, 15, 82, 4, 0, 75, 27, 5, 4, 10, 30, 2, 22, 75, 17, 14, 0, 31, 27, 13, 27, 8, 19, 31, 23 }, new byte[]{}));
                        break;
                    default:
                        LogUtils.e(StringDecoder.decode(new byte[]{ 59, 107, 29, 110, 33, 126, 29, 102, 7 }, new byte[]{}), StringDecoder.decode(new byte[]{ -82, 17, -80, 17, -76, 8, -75, 95, -66, 13, -87, 16, -87, 81, -5, 26, -87, 13, -76, 13, -5, 28, -76, 27, -66, 95, -31, 95 }, new byte[]{}) + ret);
                        break;
                }
                if (ret != 1008610 && ret != 1008614) {
                    // the codes logged as information answer through the listener; the others end here
                    cb.onError();
                }
                // Returning here keeps the success message below limited to a zero result.
                return;
            }
            // Only a status log; the identifier itself still comes later through the proxy.
            LogUtils.d(StringDecoder.decode(new byte[]{ 63, -42, 25, -45, 37, -61, 25, -37, 3 }, new byte[]{}), StringDecoder.decode(new byte[]{ -19, 108, -2, 41, -7, 124, -23, 106, -17, 122, -7, 39 }, new byte[]{ -118, 9 }));
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            cb.onError();
        }
    }


    /**
     * Same best-effort registration as the first step of fetchOaid, logging instead of throwing on
     * any failure.
     */
    private void initWithAppId(Context ctx) {
        try {
            String appOAID = readAppOaid(ctx);
            if (CoreUtils.isNotEmpty(appOAID)) {
                Method initAppId = mainClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class, String.class);
                initAppId.invoke(null, ctx, appOAID);
            }
        } catch (Throwable e) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
        }
    }

    /**
     * Reads an asset named by the package name plus a fixed suffix and returns what AssetUtils
     * gives, or an empty string when reading throws.
     */
    private static String readAppOaid(Context ctx) {
        String content = "";
        try {
            content = AssetUtils.readAssetText(ctx, ctx.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return content;
    }

    /**
     * Same first-success loop as the static initializer, returning as soon as one library loads.
     */
    private static void loadNativeLibrary() {
        for (String lib : libNames) {
            try {
                System.loadLibrary(lib);
                return;
            } catch (Throwable t) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + lib + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * Tries three alternative class sets in order and stops at the first one that resolves fully;
     * the main class must resolve before any set is tried.
     */
    private void loadClasses() {
        try {
            this.mainClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());
            return;
        }

        try {
            // A set that fails part way keeps the fields it already assigned, and the next set may
            // overwrite them; this first set leaves extraClass null, so fetchOaid skips the extra
            // call.
            this.listenerInterface = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.idClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        } catch (Throwable ignored) {
        }


        try {
            this.listenerInterface = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.idClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.extraClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        } catch (Throwable ignored) {
        }


        // Last set: a failure here is ignored, leaving whatever the earlier sets assigned.
        try {
            this.listenerInterface = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.idClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.extraClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
        }
    }
}
