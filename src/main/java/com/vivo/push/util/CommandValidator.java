package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushClient;
import com.vivo.push.command.AppCommand;

/** Checks an app command before it goes to the push service: 0 when it can go, else the result code to end it with. */
public final class CommandValidator {
    private CommandValidator() {
    }

    public static int validate(AppCommand command) {
        Context context = PushClient.getInstance().getContext();
        return context == null || command.resolveType(context) == -1 ? 1005 : 0;
    }
}
