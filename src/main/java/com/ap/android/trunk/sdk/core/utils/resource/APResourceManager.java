package com.ap.android.trunk.sdk.core.utils.resource;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;

import java.io.File;

/**
 * Where the SDK keeps its resource files (icons and images it may fetch instead of the app's drawables).
 */
public final class APResourceManager {
    private static final String RESOURCE_DIR = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final APResourceManager INSTANCE = new APResourceManager();

    public static APResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The path of the resource file of that name in the SDK's resource folder (the file may not be there).
     */
    public String getFilePath(String name) {
        File dir = new File(APCore.getContext().getFilesDir(), RESOURCE_DIR);
        return new File(dir, name).getAbsolutePath();
    }
}
