/*
 * Provides a second set of title, message and button string ids for an update prompt, each
 * resolved by name through ResourceLoaderUtil whenever its getter runs.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class TitleStringIdsB extends UpdateStringProvider {
    public TitleStringIdsB() {
        // The parent gets null; each getter below computes its own id independently.
        super(null);
    }

    @Override
    public int getTitleId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

    @Override
    public int getMessageId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

    @Override
    public int getButtonId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
