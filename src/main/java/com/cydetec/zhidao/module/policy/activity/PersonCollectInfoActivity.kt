/*
 * Shows the user's collected policies in a vertical RecyclerView with two tabs, TYPE_SEVEN and
 * TYPE_YEAR, held in the shared PolicyCollectUtils.type. The same sequence runs on each tab click,
 * on startup and on account event 3. It sets type where the path requires it, restyles the tab
 * headers, calls PolicyCollectUtils.buildData, and then hands PolicyCollectUtils.policyList to the
 * adapter. The activity is registered with EventManager from initData until onDestroy.
 */
package com.cydetec.zhidao.module.policy.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.zhidao.R
import com.cydetec.zhidao.base.ProjectActivity
import com.cydetec.zhidao.base.util.ColorUtils
import com.cydetec.zhidao.common.drawable.CommonFrameLayout
import com.cydetec.zhidao.event.AccountActionEvent
import com.cydetec.zhidao.event.EventManager
import com.cydetec.zhidao.module.policy.adapter.PersonCollectAdapter
import com.cydetec.zhidao.module.policy.utils.PolicyCollectUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc: 个人收藏的
 */
class PersonCollectInfoActivity : ProjectActivity() {

    /**
     * Holds this activity. It is set first in onCreate because initData passes it to the layout
     * manager and the adapter.
     */
    private lateinit var context: PersonCollectInfoActivity

    private lateinit var rlBack: RelativeLayout
    private lateinit var llSeven: LinearLayout
    private lateinit var tvSeven: TextView
    private lateinit var cfSeven: CommonFrameLayout
    private lateinit var llYear: LinearLayout
    private lateinit var tvYear: TextView
    private lateinit var cfYear: CommonFrameLayout
    private lateinit var rlInfo: RecyclerView
    /**
     * Stays null until initData creates it, which is why the update calls use ?.
     */
    private var policyAdapter: PersonCollectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.activity_person_collect_info)
        // initView must run before initData and setClickListener. Both use the lateinit views, and
        // reading one before findViewById assigns it throws.
        initView()
        initData()
        setClickListener()
    }

    /**
     * MAIN mode delivers the event on the main thread, where the adapter and views are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(actionEvent: AccountActionEvent) {
        // Only action code 3 rebuilds the list. Other account actions are ignored.
        if (actionEvent.getAccountAction() == 3) {
            PolicyCollectUtils.buildData()
            // This path does not touch type, so the list is rebuilt for whichever tab was last
            // chosen.
            policyAdapter?.replaceDataAndNotify(PolicyCollectUtils.policyList)
        }
    }

    private fun initView() {
        rlBack = findViewById(R.id.rl_back)
        llSeven = findViewById(R.id.ll_seven)
        tvSeven = findViewById(R.id.tv_seven)
        cfSeven = findViewById(R.id.cf_seven)
        llYear = findViewById(R.id.ll_year)
        tvYear = findViewById(R.id.tv_year)
        cfYear = findViewById(R.id.cf_year)
        rlInfo = findViewById(R.id.rl_info)
    }

    private fun initData() {
        // This registration is paired with the unregister in onDestroy.
        EventManager.register(this)

        val layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rlInfo.layoutManager = layoutManager
        val policyList = PolicyCollectUtils.policyList
        // The adapter first gets the list as it stands. It is replaced at the end of initData once
        // buildData has run.
        policyAdapter = PersonCollectAdapter(context, policyList)
        rlInfo.adapter = policyAdapter

        // Every launch starts on TYPE_SEVEN, overriding any type left in the shared
        // PolicyCollectUtils object.
        PolicyCollectUtils.type = PolicyCollectUtils.TYPE_SEVEN
        setTypeChange()
        PolicyCollectUtils.buildData()
        policyAdapter?.replaceDataAndNotify(PolicyCollectUtils.policyList)
    }

    private fun setClickListener() {
        rlBack.setOnClickListener {
            finish()
        }

        llSeven.setOnClickListener {
            // type is set before setTypeChange and buildData, since setTypeChange reads it to
            // style the tabs.
            PolicyCollectUtils.type = PolicyCollectUtils.TYPE_SEVEN
            setTypeChange()
            PolicyCollectUtils.buildData()
            policyAdapter?.replaceDataAndNotify(PolicyCollectUtils.policyList)
        }
        llYear.setOnClickListener {
            PolicyCollectUtils.type = PolicyCollectUtils.TYPE_YEAR
            setTypeChange()
            PolicyCollectUtils.buildData()
            policyAdapter?.replaceDataAndNotify(PolicyCollectUtils.policyList)
        }
    }

    /**
     * The selected tab gets color #0984F9 and a visible indicator frame. The other tab gets
     * #222222 and its frame is set to GONE.
     */
    private fun setTypeChange() {
        if (PolicyCollectUtils.type == PolicyCollectUtils.TYPE_SEVEN) {
            tvSeven.setTextColor(ColorUtils.parseColor("#0984F9"))
            cfSeven.visibility = View.VISIBLE
            tvYear.setTextColor(ColorUtils.parseColor("#222222"))
            cfYear.visibility = View.GONE
        } else {
            tvSeven.setTextColor(ColorUtils.parseColor("#222222"))
            cfSeven.visibility = View.GONE
            tvYear.setTextColor(ColorUtils.parseColor("#0984F9"))
            cfYear.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregister(this)
    }


    /**
     * No title bar is used. The layout's rl_back view handles going back by finishing the
     * activity.
     */
    override fun isNeedTitleBar(): Boolean {
        return false
    }
}
