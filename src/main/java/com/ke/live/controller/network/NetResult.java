/*
 * Result subtype marked Serializable that adds no members of its own.
 */
package com.ke.live.controller.network;

import java.io.Serializable;

public class NetResult<T> extends Result<T> implements Serializable {


}
