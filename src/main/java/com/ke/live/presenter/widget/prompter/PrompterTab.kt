/*
 * Holds a house business type, a collection type and a housedelCode value.
 */
package com.ke.live.presenter.widget.prompter

class PrompterTab(val houseBizType:Int,val collectionType:String,val housedelCode:Long)
