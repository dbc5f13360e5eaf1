package com.ke.live.presenter.bean.custom

/** A request to show the house type (frame) with this id. */
class SwitchHouseTypeEvent(var frameId: Long)
