package com.huawei.updatesdk.service.device;

import java.util.List;

/**
 * Facts of the device's store app: its package (source), type, model and signing keys.
 */
public abstract class BaseInfo {
    public abstract String getSource();

    public abstract int getType();

    public abstract String getProductModel();

    public abstract String getSignature();

    public abstract List<String> getKeys();
}
