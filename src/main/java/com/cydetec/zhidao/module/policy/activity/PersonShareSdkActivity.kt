/*
 * Shows a screen of four rows, each opening a fixed policy page in the in-app web screen through
 * the router, plus a back row that closes the screen. onCreate inflates the layout, binds the rows
 * in initView and only then attaches listeners, because the lateinit fields must be assigned
 * before setClickListener reads them. Each row click builds a route that carries that row's page
 * address under the "openUrl" key and navigates from this activity.
 */
package com.cydetec.zhidao.module.policy.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.cydetec.router2.IRouter
import com.cydetec.router2.Router
import com.cydetec.zhidao.R
import com.cydetec.zhidao.base.ProjectActivity

class PersonShareSdkActivity : ProjectActivity() {
    /**
     * Holds this activity so the click lambdas can pass it to router navigation; it is assigned
     * first thing in onCreate.
     */
    private lateinit var context: PersonShareSdkActivity
    private lateinit var rlBack: RelativeLayout
    private lateinit var rlOne: RelativeLayout
    private lateinit var rlTwo: RelativeLayout
    private lateinit var rlThree: RelativeLayout
    private lateinit var rlFour: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.activity_person_share_sdk)
        initView()
        setClickListener()
    }

    /**
     * Returning false keeps the base class from adding its title bar, since the layout supplies
     * its own back row.
     */
    override fun isNeedTitleBar(): Boolean {
        return false
    }

    private fun initView() {
        rlBack = findViewById(R.id.rl_back)
        rlOne = findViewById(R.id.rl_sdk_one)
        rlTwo = findViewById(R.id.rl_sdk_two)
        rlThree = findViewById(R.id.rl_sdk_three)
        rlFour = findViewById(R.id.rl_sdk_four)
    }

    private fun setClickListener() {
        rlBack.setOnClickListener {
            finish()
        }
        rlOne.setOnClickListener {
            toWeb("https://m.protocol.example/user/commonProtocol?id=beikejingjixuetang_third_share_sdk_description")
        }
        rlTwo.setOnClickListener {
            toWeb("https://m.protocol.example/user/commonProtocol?id=beikejingjixuetang_third_share_others_sdk_description")
        }
        rlThree.setOnClickListener {
            toWeb("https://m.protocol.example/user/commonProtocol?id=beikejingjixuetang_third_share_app_associated_description")
        }
        rlFour.setOnClickListener {
            toWeb("https://m.protocol.example/user/commonProtocol?id=beikejingjixuetang_third_share_partner_info_list")
        }
    }

    /**
     * Builds the web route with the address under "openUrl", the same extra key that
     * PolicyWebActivity reads, then navigates using this activity as the context.
     */
    private fun toWeb(url: String) {
        val router: IRouter = Router.create("lianjiaatom://zhidao/web/index")
            .with("openUrl", url)
        router.navigate(context)
    }
}
