/*
 * A listener class whose only callback does nothing unless a subclass overrides it.
 */
package com.ke.live.controller.network;

public class OnTokenOutDateListener {

    public void onTokenOutDate() {}
}
