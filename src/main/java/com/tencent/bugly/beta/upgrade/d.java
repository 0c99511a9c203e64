package com.tencent.bugly.beta.upgrade;

/**
 * Upgrade state: e_3 holds the pending upgrade strategy, null when there is none.
 */
public class d {
    public static final d a_4 = new d();

    public Object e_3;
}
