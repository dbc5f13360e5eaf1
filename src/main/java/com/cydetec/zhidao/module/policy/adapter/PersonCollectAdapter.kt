/*
 * Renders a list of data-collection sections: each PolicyCollectBean becomes one card with a
 * title, and its CollectInfoBean entries are inflated as rows inside that card's container. Every
 * displayed string goes through SensitiveDataMonitor.monitor before it is set on a TextView. A
 * row's content text is highlighted and routes to useContentJumpRouter only when the entry's
 * useContentIsJump flag is set.
 */
package com.cydetec.zhidao.module.policy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ke.secure.dataleakprotection.SensitiveDataMonitor
import com.cydetec.router2.Router
import com.cydetec.zhidao.R
import com.cydetec.zhidao.base.BaseApplicationLike
import com.cydetec.zhidao.base.base.BaseAdapter
import com.cydetec.zhidao.base.base.ItemViewHolder
import com.cydetec.zhidao.base.util.ColorUtils
import com.cydetec.zhidao.bean.homepage.CollectInfoBean
import com.cydetec.zhidao.bean.homepage.PolicyCollectBean

/**
 * mContext is kept as a property because row views are inflated with it inside onBindViewHolder.
 */
class PersonCollectAdapter(private val mContext : Context, mList: MutableList<PolicyCollectBean>) : BaseAdapter<PolicyCollectBean>(mContext, mList) {
    override fun getLayoutId(viewGroup: ViewGroup, viewType: Int): Int {
        return R.layout.layout_person_collect
    }

    override fun onBindViewHolder(holder: com.cydetec.zhidao.base.base.ItemViewHolder, position: Int) {
        var view:View = holder.itemView;
        var tvTitle: TextView = holder.itemView.findViewById(R.id.tv_part_title)
        var llContainer: LinearLayout = holder.itemView.findViewById(R.id.ll_container)
        // The entry is read as nullable, so a null entry skips all binding below.
        var mBean: PolicyCollectBean ? = data.get(position)
        mBean?.let {
            val title: CharSequence? = it.title
            // Each text is monitored first and then shown; the same pair of steps repeats for
            // every field in the rows below.
            SensitiveDataMonitor.monitor(title)
            tvTitle.text = title
            // Holders are recycled, so old rows are cleared first; without this, rows from an
            // earlier position would pile up under the new title.
            llContainer.removeAllViews()
            var mList = it.list
            // A null list leaves the card with only its title and no rows.
            mList?.let {
                for (itemBean in it) {
                    // Each row is inflated with a null parent and attached explicitly by addView
                    // at the end of the loop.
                    val itemView: View = View.inflate(mContext, R.layout.layout_collect_item, null)
                    var itemTvTitle: TextView = itemView.findViewById(R.id.tv_part_title)
                    var tvPurpose:TextView = itemView.findViewById(R.id.tv_use_purpose)
                    var tvUseCase: TextView = itemView.findViewById(R.id.tv_use_case)
                    var tvUseOption: TextView = itemView.findViewById(R.id.tv_use_option)
                    var tvUseContent: TextView = itemView.findViewById(R.id.tv_use_content)
                    val collectTitle: CharSequence? = itemBean.collectTitle
                    SensitiveDataMonitor.monitor(collectTitle)
                    itemTvTitle.text = collectTitle
                    val usePurpose: CharSequence? = itemBean.usePurpose
                    SensitiveDataMonitor.monitor(usePurpose)
                    tvPurpose.text = usePurpose
                    val useCase: CharSequence? = itemBean.useCase
                    SensitiveDataMonitor.monitor(useCase)
                    tvUseCase.text = useCase
                    val useOption: CharSequence? = itemBean.useOption
                    SensitiveDataMonitor.monitor(useOption)
                    tvUseOption.text = useOption
                    val useContent: CharSequence? = itemBean.useContent
                    SensitiveDataMonitor.monitor(useContent)
                    tvUseContent.text = useContent
                    // Jumpable content uses the blue colour and all other content uses dark grey,
                    // so the colour is reset on every bind.
                    if (itemBean.useContentIsJump) {
                        tvUseContent.setTextColor(ColorUtils.parseColor("#0072F5"))
                    } else {
                        tvUseContent.setTextColor(ColorUtils.parseColor("#222222"))
                    }
                    // The listener is attached to every row, but it only navigates when
                    // useContentIsJump is true.
                    tvUseContent.setOnClickListener {
                        if (itemBean.useContentIsJump) {
                            // Navigation uses the application context rather than mContext.
                            Router.create(itemBean.useContentJumpRouter).navigate(BaseApplicationLike.getApplicationContext())
                        }
                    }
                    llContainer.addView(itemView)
                }
            }
        }


    }
}
