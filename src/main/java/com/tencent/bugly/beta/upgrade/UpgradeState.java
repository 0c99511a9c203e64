package com.tencent.bugly.beta.upgrade;

/**
 * Upgrade state: strategy holds the pending upgrade strategy, null when there is none.
 */
public class UpgradeState {
    public static final UpgradeState instance = new UpgradeState();

    public Object strategy;
}
