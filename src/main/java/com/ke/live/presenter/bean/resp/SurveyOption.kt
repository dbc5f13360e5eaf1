package com.ke.live.presenter.bean.resp

/**
 * One answer option of a SurveyItem.
 */
class SurveyOption(
    val text: String,
    val score: String
)
