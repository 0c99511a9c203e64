/*
 * Starts the push service for the current app: handle logs the package name and then calls start
 * on the ServiceManager instance for this context. The command argument is not read.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.ServiceManager;

final class PushServiceStarter extends BaseActionHandler {

    public PushServiceStarter(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        String serviceStarterMsg = StringDecoder._se_v1("").intern() + this.context.getPackageName();
        LogUtil.d(StringDecoder._se_v1("").intern(), serviceStarterMsg);
        ServiceManager.getInstance(this.context).start();
    }
}
