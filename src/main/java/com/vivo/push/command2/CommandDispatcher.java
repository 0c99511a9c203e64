package com.vivo.push.command2;

import android.os.Bundle;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.InsideNotificationCommand;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.command.IntRangeCommand;
import com.vivo.push.command.SerialCommand;
import com.vivo.push.command.TransmitCommand;
import com.vivo.push.command.UpsNotificationCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.LogUtil;

/**
 * Turns a command the push service sent into its command object and runs the handler for it, which
 * reports to the app's callback.
 */
public final class CommandDispatcher {
    private static final String TAG = "CommandDispatcher";

    private CommandDispatcher() {
    }

    /** The command the packed Bundle holds, read back; null for a command the app does not handle. */
    public static PushCommand parse(Bundle bundle) {
        PushCommand command;
        switch (PushCommand.commandOf(bundle)) {
            case 3: command = new TransmitCommand(); break;
            case 4: command = new InsideNotificationCommand(); break;
            case 5: command = new UpsNotificationCommand(); break;
            case 12: command = new IntPairCommand(); break;
            case 20: command = new SerialCommand(); break;
            case 2016: command = new IntRangeCommand(); break;
            default: return null;
        }
        command.unpack(new PacketSerializer(bundle));
        return command;
    }

    /** Runs the handler of the command in the Bundle; false when there is none. */
    public static boolean dispatch(Bundle bundle, PushMessageCallback callback) {
        PushCommand command = parse(bundle);
        if (command == null) {
            LogUtil.debug(TAG, "no handler for command " + PushCommand.commandOf(bundle));
            return false;
        }
        BaseActionHandler handler;
        if (command instanceof TransmitCommand) {
            handler = new PushMessageHandler(command);
        } else if (command instanceof InsideNotificationCommand) {
            handler = new NotificationHandler(command);
        } else if (command instanceof UpsNotificationCommand) {
            handler = new SkipActionHandler(command);
        } else if (command instanceof SerialCommand) {
            handler = new RepealNotifyHandler(command);
        } else if (command instanceof IntRangeCommand) {
            handler = new DurationReportHandler(command);
        } else {
            TaskExecutor.execute(new ComponentToggler(command));
            return true;
        }
        handler.setCallback(callback);
        TaskExecutor.execute(handler);
        return true;
    }
}
