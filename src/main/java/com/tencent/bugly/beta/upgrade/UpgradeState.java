package com.tencent.bugly.beta.upgrade;

/**
 * Upgrade state: e_3 holds the pending upgrade strategy, null when there is none.
 */
public class UpgradeState {
    public static final UpgradeState a_4 = new UpgradeState();

    public Object e_3;
}
