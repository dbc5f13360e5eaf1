/*
 * Implemented by SubEventAction, whose subclasses initSubProcess registers.
 */
package com.ke.data.process.source.sub;

/**
 * Actions the main process asks a sub process to carry out.
 */
public interface ISubEventAction {
    String doCustomAction(int cmd, String param);
}
