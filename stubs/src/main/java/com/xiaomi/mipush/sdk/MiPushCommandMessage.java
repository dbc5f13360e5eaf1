// Stand-in for the Xiaomi push command message (a register result: its arguments, the first being
// the register id).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final List<String> commandArguments;

    public MiPushCommandMessage(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
