/*
 * Holds a single int count with no setter; as an int field it is 0 unless something sets it.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Count of unread fight results. */
public class GetUnReadMsgInfo implements Serializable {
    private int mailboxCount;

    public int getMailboxCount() {
        return mailboxCount;
    }
}
