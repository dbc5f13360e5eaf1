/*
 * Two ints, resourceId and breakpoint, that both start at 0. A fresh instance cannot be told apart
 * from one pointing at id 0, breakpoint 0, so a "no record" state must be tracked elsewhere.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * Where the user last read a book (getLastResource): the chapter (resourceId) and the breakpoint in it.
 */
public class BookLastUserResource implements Serializable {
    private int resourceId;
    private int breakpoint;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }
}
