/*
 * An error sink with a do-nothing default; subclasses override reportError to receive an error
 * code and description.
 */
package com.cydetec.sdk.mars;

public class MarsErrorListener {

    public void reportError(int errorCode, String errorDesc) {}
}
