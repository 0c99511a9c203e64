/*
 * Casts the incoming command to IntRangeCommand and stores its start and end values in the
 * StatsManager singleton as two separate integer entries, start first.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command.IntRangeCommand;
import com.vivo.push.util.StatsManager;

public final class DurationReportHandler extends BaseActionHandler {

    public DurationReportHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        // The cast throws ClassCastException if any other command type is passed in.
        IntRangeCommand intRangeCommand = (IntRangeCommand) pushCommand;
        int start = intRangeCommand.getStart();
        int end = intRangeCommand.getEnd();
        StatsManager.getInstance().putInt(StringDecoder._se_v1("").intern(), start);
        StatsManager.getInstance().putInt(StringDecoder._se_v1("").intern(), end);
    }
}
