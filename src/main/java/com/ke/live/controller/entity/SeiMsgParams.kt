/*
 * Gson-mapped generic message holding a type code under key "t" and a payload under "d".
 */
package com.ke.live.controller.entity

import com.google.gson.annotations.SerializedName

data class SeiMsgParams<T>(
        @SerializedName("t")
        val type: Int,
        @SerializedName("d")
        val data: T
)
