/*
 * Registers ApproveTrainProcessEntry with the CrashReporter singleton under the key
 * "approve_train" when mountClazz is called.
 */
package com.ke.mount_process;

import mount.CrashReporter;
import app.service2.Mountable;

import app.subprocess.ApproveTrainProcessEntry;

public class Mounter$$Processor$$1742282622454 implements Mountable {

    @Override
    public void mountClazz() {
CrashReporter.getInstance().register("approve_train",ApproveTrainProcessEntry.class);
    }

}
