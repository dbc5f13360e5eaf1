/*
 * Tags which window dispatch path, touch or key, produced an event.
 */
package com.ke.infra.performance

sealed class EventType(name: String) {

    object TouchEventType : EventType("dispatchTouchEvent")

    object KeyEventType : EventType("dispatchKeyEvent")
}
