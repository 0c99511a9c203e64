package com.igexin.base.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A random int from 0 to bound, both included. */
    public static int getRandomInt(int bound) {
        return RANDOM.nextInt(bound + 1);
    }
}
