package com.cydetec.ljlog.logmapping

import java.io.Serializable

class VelleBexBean : Serializable {
    var value: String? = null

    /**
     * Inner, so each instance holds a reference to its outer VelleBexBean; being Serializable lets it
     * travel inside the outer bean's intent extra.
     */
    inner class ValueBean : Serializable {
        var className: String? = null
        var method: String? = null
        var threadName: String? = null
        var time: String? = null
        var params: Any? = null
        var logDesc: String? = null
    }


    var subType: String? = null
    var velleBexLevelColor: String? = null
    var velleBexLeveStr: String? = null
    var velleBexTypeStr: String? = null
    var velleBexDesc: String? = null
    var valueBean:ValueBean?=null

}
