package com.xiaomi.mipush.sdk;

/**
 * Stand-in for Xiaomi's push client (its SDK is not served). The push core only looks this class up and calls one
 * of its static methods by a hidden name through reflection, so it has no members here.
 */
public class MiPushClient {
}
