/*
 * Defaults to empty strings and an empty BizParams, so neither field starts null.
 */
package com.ke.live.presenter.bean

/** The prompter request: the collection (tab) and, in bizParams, the house type (frame) it is for. */
class PrompterBizParams(var collectionType: String = "", var bizParams: BizParams = BizParams()) {
    class BizParams(var frameId: String = "")
}
