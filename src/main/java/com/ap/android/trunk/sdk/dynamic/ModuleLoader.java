package com.ap.android.trunk.sdk.dynamic;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.CryptoUtils;
import com.ap.android.trunk.sdk.core.utils.FileLoadListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.dynamic.utils.ClassInjecter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载一个动态模块：记录的 type 为模块名，code 为版本，message 为下载地址，data 为文件的 md5（可为空）。
 * 下载到本地后校验，再注入宿主 ClassLoader，结果通知所有监听者。
 */
public class ModuleLoader {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final BaseRecord record;
    private final List<IModuleLoaderListener> listeners = new ArrayList<>();
    volatile State state = State.IDLE;
    private String failMessage;

    public ModuleLoader(BaseRecord record) {
        this.record = record;
    }

    public synchronized void addListener(IModuleLoaderListener listener) {
        if (listener == null) {
            return;
        }
        if (state == State.LOADED) {
            listener.onSuccess();
        } else if (state == State.FAILED) {
            listener.onFailure(failMessage);
        } else {
            listeners.add(listener);
        }
    }

    public void load() {
        synchronized (this) {
            if (state != State.IDLE) {
                return;
            }
            state = State.LOADING;
        }
        final Context context = APCore.getContext();
        final File dir = context.getCacheDir();
        final String fileName = record.getType() + record.getCode();
        final File moduleFile = new File(dir, fileName);
        if (moduleFile.exists() && isValid(moduleFile)) {
            inject(context, moduleFile);
            return;
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + record.getMessage());
        CoreUtils.downloadFile(record.getMessage(), dir.getAbsolutePath(), fileName, new FileLoadListener() {
            @Override
            public void onStsrt() {
            }

            @Override
            public void onProgress(int soFarBytes, int totalBytes, int percent) {
            }

            @Override
            public void onFinished() {
                if (isValid(moduleFile)) {
                    inject(context, moduleFile);
                } else {
                    moduleFile.delete();
                    finish(false, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onFailed() {
                finish(false, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    private boolean isValid(File file) {
        String md5 = record.getData();
        if (CoreUtils.isEmpty(md5)) {
            return true;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                return md5.equalsIgnoreCase(CryptoUtils.streamDigest(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void inject(Context context, File moduleFile) {
        ClassInjecter.inject(context.getClassLoader(), moduleFile, context.getCodeCacheDir(), new ClassInjecter.InjectCallback() {
            @Override
            public void onSuccess() {
                finish(true, null);
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                finish(false, String.valueOf(e));
            }
        });
    }

    private void finish(boolean success, String msg) {
        List<IModuleLoaderListener> toNotify;
        synchronized (this) {
            state = success ? State.LOADED : State.FAILED;
            failMessage = msg;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (IModuleLoaderListener listener : toNotify) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure(msg);
            }
        }
    }
}
