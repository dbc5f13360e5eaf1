/*
 * Carries one EventType, fixed at construction, which subscribers on the home page switch on after
 * the event is posted through EventManager.
 */
package com.cydetec.zhidao.event;

/**
 * An event for the home page: the user logged out, the unread messages should be fetched again, or
 * the home pop-up should be checked.
 */
public class HomeEvent extends BaseEvent {

    public enum EventType {
        LoginOut, GetUnReadMsg, CheckHomePopInfo
    }

    private final EventType type;

    public HomeEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
