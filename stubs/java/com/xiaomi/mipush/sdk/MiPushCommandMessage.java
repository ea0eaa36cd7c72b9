/* Stand-in for the MiPush client SDK (com.xiaomi.mipush.sdk), which is not served here: called members only. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final ArrayList<String> arguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = new ArrayList<String>(arguments);
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
