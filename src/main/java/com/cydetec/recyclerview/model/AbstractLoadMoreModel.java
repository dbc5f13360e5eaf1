/*
 * A list-row model for load-more rows that carries one of four load phases, set through setState
 * and kept in a private field.
 */
package com.cydetec.recyclerview.model;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

public abstract class AbstractLoadMoreModel<
        VH extends OrdinaryAdapter.ViewHolderWrapper> extends OrdinaryAdapter.AbstractModel<VH> {
    private State state;

    public void setState(State state) {
        this.state = state;
    }

    public enum State {
        START,
        COMPLETE,
        FINISH,
        FAILED
    }
}
