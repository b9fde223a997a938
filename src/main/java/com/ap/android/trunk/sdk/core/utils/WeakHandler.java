package com.ap.android.trunk.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that hands its messages to an {@link IHandler} it holds weakly, so a pending message does
 * not keep a view or a timer alive.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IHandler> target;

    public WeakHandler(IHandler target) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), target);
    }

    public WeakHandler(Looper looper, IHandler target) {
        super(looper);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = target.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
