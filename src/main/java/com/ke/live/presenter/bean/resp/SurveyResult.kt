package com.ke.live.presenter.bean.resp

/**
 * One answer of the live survey: the question id, the value chosen and its label.
 */
class SurveyResult(
    val id: Long,
    val value: String,
    val label: String
)
