package com.ap.android.trunk.sdk.core.utils;

import java.util.Random;

public final class RandomUtils {

    private static final Random random = new Random(System.nanoTime());

    /**
     * 返回 [min, max] 范围内的随机数
     * @param min 最小值
     * @param max 最大值
     * @return 随机生成的int值
     */
    private static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
