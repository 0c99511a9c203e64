package com.heytap.mcssdk.e;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** A processor of one kind of message that reached the push client. */
public interface MessageProcessor {
    void process(Context context, BaseMode baseMode, IDataMessageCallBackService callBackService);
}
