package com.vivo.push;

import android.content.Context;

/**
 * Handles one command: run on the SDK's executor, it hands its command to {@link #handle}.
 */
public abstract class BaseCommandHandler implements Runnable {
    public Context context;
    private final PushCommand command;

    public BaseCommandHandler(PushCommand pushCommand) {
        this.command = pushCommand;
        this.context = PushClient.getInstance().getContext();
    }

    @Override
    public final void run() {
        handle(command);
    }

    public abstract void handle(PushCommand pushCommand);
}
