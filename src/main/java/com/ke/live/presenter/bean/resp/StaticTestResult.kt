package com.ke.live.presenter.bean.resp

/** The answer to a static quality check of the live (submitStaticTest). */
class StaticTestResult
