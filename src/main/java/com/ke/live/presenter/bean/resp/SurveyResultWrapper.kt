package com.ke.live.presenter.bean.resp

//调查提交的集合类
class SurveyResultWrapper(
    //roomId	String	是	直播间ID
    var roomId: String,
    //用户ID
    var userId: String,
    //答案
    var result: List<SurveyResult>?
)
