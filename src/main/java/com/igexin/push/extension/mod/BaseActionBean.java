package com.igexin.push.extension.mod;

/**
 * Base type of the action beans of a push message (core.bean's ActionSettingsBean, ActionTextBean).
 */
public class BaseActionBean {
}
