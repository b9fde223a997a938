package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

public final class APIBaseAD$3 extends FileDownloadListener {
    final Context appContext;
    final APIBaseAD owner;

    public APIBaseAD$3(APIBaseAD aPIBaseAD, Context context) {
        super();
        this.owner = aPIBaseAD;
        this.appContext = context;
    }

    @Override
    public final void pending(BaseDownloadTask baseDownloadTask, int i, int i2) {
    }

    @Override
    public final void progress(BaseDownloadTask baseDownloadTask, int i, int i2) {
    }

    @Override
    public final void paused(BaseDownloadTask baseDownloadTask, int i, int i2) {
        notifyReset();
    }

    @Override
    public final void completed(BaseDownloadTask baseDownloadTask) {
        if (CoreUtils.isNotEmpty(this.owner.listener)) {
            this.owner.listener.onAdFinish(this.owner);
            String fileName = FileDownloadUtils.generateFileName(this.owner.getDownloadUrl());
            this.owner.filePath = APIBaseAD.getDownloadDir(this.appContext).getAbsolutePath() + StringDecoder.decode(new byte[]{96}, new byte[]{}) + fileName;
        }
    }

    @Override
    public final void error(BaseDownloadTask baseDownloadTask, Throwable th) {
        notifyReset();
    }

    @Override
    public final void warn(BaseDownloadTask baseDownloadTask) {
        notifyReset();
    }

    private void notifyReset() {
        if (CoreUtils.isNotEmpty(this.owner.listener)) {
            this.owner.listener.onAdReset();
        }
    }
}
