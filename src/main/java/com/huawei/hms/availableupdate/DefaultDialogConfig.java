/*
 * Dialog configuration that passes null to its base and resolves its message text as a string
 * resource id looked up by name through ResourceLoaderUtil.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class DefaultDialogConfig extends BaseDialogConfig {
    public DefaultDialogConfig() {
        super(null);
    }

    @Override
    public int getMessageStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decodeString("").intern());
    }
}
