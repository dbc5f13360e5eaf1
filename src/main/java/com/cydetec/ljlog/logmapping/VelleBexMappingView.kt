/*
 * Each string received through onVelleBexReceived is read as a URI whose query holds level, type,
 * subType and a JSON value. The parsed entry is appended to velleBexList, and that same list is
 * what the adapter shows. Tapping a row opens VelleBexMappingDetailActivity for that entry, the
 * minimize button collapses the window to its header, and the close button dismisses the window.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.zhidao.R
import vellebex.VelleBexUtil
import org.json.JSONObject

/**
 * Floating overlay listing received logs; registers itself as the VelleBexUtil listener when built
 * and clears it on close or detach.
 */
open class VelleBexMappingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr:Int = 0
):FrameLayout(context
    ,attrs,defStyleAttr), VelleBexCallback, VelleBexAdapter.OnItemClickListener {

 /**
  * True while minimized; the click handler reads this flag before flipping it.
  */
 var mIsMine=false
        var mWindowManager:WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        private var layoutParams:WindowManager.LayoutParams?=null
        var velleBexList:MutableList<VelleBexBean> = ArrayList()

        private lateinit var recyclerView: RecyclerView
        private lateinit var adapter:VelleBexAdapter


    init {
        LayoutInflater.from(context).inflate(R.layout.vellebex_mapping_list_activity, this)
        layoutParams =WindowManager.LayoutParams()
        val txtMin = findViewById<TextView>(R.id.txtMin)!!
        txtMin.setOnClickListener {
            // Uses the old value: starting from false, this minimizes, sets the label to 最大化 and
            // then flips the flag to true.
            applyMinimized(!mIsMine)
            txtMin.text = if(!mIsMine)"最大化" else "最小化"
            mIsMine=!mIsMine
        }

        val txtClose = findViewById<TextView>(R.id.txtClose)!!
        txtClose.setOnClickListener {
            VelleBexMappingWindow.getInstance().dismiss()
            VelleBexUtil.setLogListener(null)
        }
        recyclerView = findViewById(R.id.rlLogList)!!

        recyclerView.layoutManager=LinearLayoutManager(context)
        adapter = VelleBexAdapter()
        recyclerView.adapter=adapter
        adapter.listener=this
        // Registering here means logs arrive only from construction until close or detach.
        VelleBexUtil.setLogListener(this)
    }



    override fun onItemClick(view: View?, position: Int) {
        // Position indexes velleBexList, the same list handed to the adapter, so both must stay in
        // step.
        velleBexList[position].let {
            VelleBexMappingDetailActivity.start(context,it)
        }
    }

    /**
     * Example: a query of level=2&type=4 gives the level-2 color, the label 警告日志 and the type
     * label 网络日志. Uri.getQueryParameter decodes percent-escapes.
     */
    override fun onVelleBexReceived(vellebexStr: String) {
        var velleBexBean = VelleBexBean()
        var uri = Uri.parse(vellebexStr)
        var level = uri.getQueryParameter("level")

       velleBexBean.velleBexLevelColor = LogFormats.colorForLevel(level)
       velleBexBean.velleBexLeveStr =LogFormats.labelForLevel(level)

        var type = uri.getQueryParameter("type")
        // Unlike level, a missing type stays null instead of taking a default label.
        val typeStr = if (type == null) null else LogFormats.typeLabel(type)
       velleBexBean.velleBexTypeStr=typeStr

        velleBexBean.subType = uri.getQueryParameter("subType")
        velleBexBean.value = uri.getQueryParameter("value")
        // Any exception from here on, such as value text that is not JSON or params text that is
        // not a JSON object, is swallowed, and the entry is never added.
        try {
            val valueStr = velleBexBean.value
            val valueBean = JsonTools.fromJson<VelleBexBean.ValueBean>(
                valueStr,
                VelleBexBean.ValueBean::class.java
            )

            valueBean.let {
                //解析desc
                val jsonObject = JSONObject(it.params.toString())
                // Without a logDesc key, velleBexDesc stays null.
                if (jsonObject.has("logDesc")) {
                    velleBexBean.velleBexDesc= jsonObject.optString("logDesc")
                }
                velleBexBean.valueBean=it
            }
            // The adapter is handed the same list each time, and notifyDataSetChanged redraws
            // every row. Both steps touch the RecyclerView, so this callback needs to run on the
            // main thread.
            velleBexList.add(velleBexBean)
            adapter.setItemList(velleBexList)
            adapter.notifyDataSetChanged()
        } catch (e:Exception) {

        }
    }


    /**
     * When minimized, the list is hidden and the window wraps its header, flagged not focusable
     * and not touch modal so that touches outside it reach the windows beneath. Otherwise the list
     * is shown and the window takes the full height.
     */
    open fun applyMinimized(minimized: Boolean) {
        if (layoutParams == null) return
        layoutParams!!.gravity = Gravity.TOP or Gravity.START
        layoutParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
        if (minimized) {
            recyclerView.visibility = GONE
            layoutParams!!.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL
            layoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            recyclerView.visibility = VISIBLE
            layoutParams!!.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        mWindowManager!!.updateViewLayout(this, layoutParams)
    }

    /**
     * Clearing the listener on detach stops callbacks into a view that is no longer shown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VelleBexUtil.setLogListener(null)
    }
}
