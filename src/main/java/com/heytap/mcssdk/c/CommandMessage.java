/*
 * Carries an immutable command answer from the push server as a message of type 4105. It exposes
 * the command, the response code and the content, and formats all three for logs.
 */
package com.heytap.mcssdk.c;

import com.heytap.msp.push.mode.BaseMode;

/** A command's answer from the push server: the command, its response code and its content. */
public class CommandMessage extends BaseMode {
    private final int command;
    private final int responseCode;
    private final String content;

    public CommandMessage(int command, int responseCode, String content) {
        this.command = command;
        this.responseCode = responseCode;
        this.content = content;
    }

    @Override
    public int getType() {
        // The same for every command message, whatever its command or code.
        return 4105;
    }

    public int getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "command=" + command + ", responseCode=" + responseCode + ", content=" + content;
    }
}
