/*
 * Holds string constants built from a shared prefix plus decoded suffixes. Each nested holder
 * class first builds its own base a from g.a, then builds its other fields by appending further
 * decoded strings to that base. The values are fixed when the JVM initializes each holder class,
 * which happens on its first use.
 */
package com.igexin.push.f;

import apkmanager.stringen.v1.Hc66c0fba;

public final class g {
    /**
     * Root prefix for every derived string. The holders read it only while their own class is
     * being initialized, so it must be assigned before either holder is first touched. Later
     * writes here do not change values that are already built.
     */
    public static String a = "";

    public static final class b {
        /**
         * The base comes first because static initializers run in textual order, and b, c and d
         * each read it.
         */
        public static String a = g.a + Hc66c0fba._se_v1("").intern();
        public static String b = a + Hc66c0fba._se_v1("").intern();
        public static String c = a + Hc66c0fba._se_v1("").intern();
        public static String d = a + Hc66c0fba._se_v1("").intern();
    }

    public static final class a {
        /**
         * Every value below is interned, so equal strings share one instance. The fields are
         * non-final and can be reassigned, so equals still decides equality where == might not.
         */
        public static String a = g.a + Hc66c0fba._se_v1("").intern();
        public static String b = a + Hc66c0fba._se_v1("").intern();
        public static String c = a + Hc66c0fba._se_v1("").intern();
        public static String d = a + Hc66c0fba._se_v1("").intern();
        public static String e = a + Hc66c0fba._se_v1("").intern();
        public static String f = a + Hc66c0fba._se_v1("").intern();
        public static String g_3 = a + Hc66c0fba._se_v1("").intern();
        public static String h = a + Hc66c0fba._se_v1("").intern();
        public static String i = a + Hc66c0fba._se_v1("").intern();
        public static String j = a + Hc66c0fba._se_v1("").intern();
        public static String k = a + Hc66c0fba._se_v1("").intern();
        public static String l = a + Hc66c0fba._se_v1("").intern();
        public static String m = a + Hc66c0fba._se_v1("").intern();
        public static String n = a + Hc66c0fba._se_v1("").intern();
        public static String o = a + Hc66c0fba._se_v1("").intern();
        public static String p = a + Hc66c0fba._se_v1("").intern();
        public static String q = a + Hc66c0fba._se_v1("").intern();
        public static String r = a + Hc66c0fba._se_v1("").intern();
        public static String s = a + Hc66c0fba._se_v1("").intern();
        public static String t = a + Hc66c0fba._se_v1("").intern();
        public static String u = a + Hc66c0fba._se_v1("").intern();
        public static String v = a + Hc66c0fba._se_v1("").intern();
        public static String w = a + Hc66c0fba._se_v1("").intern();
        public static String x = a + Hc66c0fba._se_v1("").intern();
        public static String y = a + Hc66c0fba._se_v1("").intern();
        public static String z = a + Hc66c0fba._se_v1("").intern();
        public static String A = a + Hc66c0fba._se_v1("").intern();
        public static String B = a + Hc66c0fba._se_v1("").intern();
        public static String C = a + Hc66c0fba._se_v1("").intern();
        public static String D = a + Hc66c0fba._se_v1("").intern();
        public static String E = a + Hc66c0fba._se_v1("").intern();
        public static String F = a + Hc66c0fba._se_v1("").intern();
        public static String G = a + Hc66c0fba._se_v1("").intern();
        public static String H = a + Hc66c0fba._se_v1("").intern();
        public static String I = a + Hc66c0fba._se_v1("").intern();
        public static String J = a + Hc66c0fba._se_v1("").intern();
        /**
         * This is the last field built on a. Like the others, it keeps whatever a held when this
         * class was initialized.
         */
        public static String K = a + Hc66c0fba._se_v1("").intern();
    }
}
