package com.cydetec.zhidao.base.bean;

import com.ke.live.controller.network.Result;

/**
 * A server answer with no data of its own: the envelope's errno (0 success) and error text.
 */
public class BaseResult extends Result<Object> {
    /** The training server's business code (0 success), which it sends in place of errno. */
    public int code;
}
