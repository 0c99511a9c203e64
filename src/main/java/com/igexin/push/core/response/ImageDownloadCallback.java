package com.igexin.push.core.response;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told whether the image of an action was downloaded and saved. */
public interface ImageDownloadCallback {
    void onSuccess(BaseActionBean actionBean);

    void onFailure();
}
