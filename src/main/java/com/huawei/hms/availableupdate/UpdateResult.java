package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/**
 * What to download: url, file name, size and hash of the update package.
 */
public class UpdateResult {
    public String fileName;
    public String downloadUrl;
    public int size;
    public String hash;

    public boolean isValid() {
        return !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(hash) && size > 0;
    }
}
