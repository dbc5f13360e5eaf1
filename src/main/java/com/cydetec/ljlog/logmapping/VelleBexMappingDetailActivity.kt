/*
 * Detail page for a single log entry. The static start method puts the bean into the intent as a
 * Serializable extra. onCreate reads it back under the same key and, only when it is present,
 * fills nine text views from the bean and its nested ValueBean, the last of which shows the whole
 * ValueBean as pretty-printed JSON.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.zhidao.R

class VelleBexMappingDetailActivity : FragmentActivity() {

    private var logBean: VelleBexBean? = null

    companion object {
        fun start(context: Context, velleBexBean: VelleBexBean) {
            val intent = Intent(context, VelleBexMappingDetailActivity::class.java)
            // The key must match the one read in onCreate, and serializing the outer bean carries
            // its valueBean along with it.
            intent.putExtra("KELOGBEAN", velleBexBean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cydetec.zhidao.R.layout.vellebex_mapping_detail_activity)
        val s = intent.getSerializableExtra("KELOGBEAN")
        // Without the extra, initView is skipped and the inflated layout keeps its default text.
        if (s != null) {
            logBean = s as VelleBexBean
            initView()
        }
    }

    private fun initView() {
        val txtLogLevel = findViewById<TextView>(R.id.txtVellebexLevelInfo)!!
        val txtTime = findViewById<TextView>(R.id.txtVellebexTimeInfo)!!
        val txtType = findViewById<TextView>(R.id.txtVellebexTypeInfo)!!
        val txtSubType = findViewById<TextView>(R.id.txtVellebexSubtypeInfo)!!
        val txtThread = findViewById<TextView>(R.id.txtVellebexThreadInfo)!!
        val txtDesc = findViewById<TextView>(R.id.txtVellebexDescInfo)!!
        val txtClassName = findViewById<TextView>(R.id.txtVellebexClassNameInfo)!!
        val txtMethod = findViewById<TextView>(R.id.txtVellebexMethodInfo)!!
        val txtValue = findViewById<TextView>(R.id.txtVellebexDetailInfo)!!

        // Only the level falls back to an empty string; the other fields are assigned as they are,
        // null included.
        txtLogLevel.text = logBean?.velleBexLeveStr ?: ""

        // A missing time leaves this view's text untouched rather than clearing it.
        logBean?.valueBean?.time?.let {
            val hour = LogFormats.formatTime(it)
            txtTime.text=hour
        }
        txtType.text=logBean?.velleBexTypeStr
        txtSubType.text=logBean?.subType
        txtThread.text=logBean?.valueBean?.threadName
        txtDesc.text=logBean?.velleBexDesc
        txtClassName.text=logBean?.valueBean?.className
        txtMethod.text=logBean?.valueBean?.method
        txtValue.text = JsonTools.toPrettyJsonString(logBean?.valueBean)
    }


}
