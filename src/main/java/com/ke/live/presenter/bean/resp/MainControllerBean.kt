package com.ke.live.presenter.bean.resp

/** The answer to a brush request: success 0 is a refusal, with its message. */
class MainControllerBean(var success: Int? = null, var message: String? = null)
