/*
 * A single survey question with its texts, numeric type and answer options.
 */
package com.ke.live.presenter.bean.resp

class SurveyItem(
    val id: Long,
    val title: String,
    val content: String,
    val tips: String,
    val type: Int,
    val options: List<SurveyOption>
)
