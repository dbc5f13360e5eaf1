package com.ke.live.presenter.bean.resp

/** The room's satisfaction survey: its questions. */
class LiveSurvey(var survey: List<SurveyItem>? = null)
