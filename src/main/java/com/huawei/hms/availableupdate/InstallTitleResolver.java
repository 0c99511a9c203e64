/*
 * Gives the dialog configuration a string resource id, looked up by name through
 * ResourceLoaderUtil; the base constructor receives null.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class InstallTitleResolver extends BaseDialogConfig {
    public InstallTitleResolver() {
        super(null);
    }

    @Override
    public int getStringResId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("")
                .intern());
    }
}
