/*
 * Binds each SubTabData to one row, showing the title and content joined by a colon, with only the
 * title in bold.
 */
package com.ke.live.presenter.widget.prompter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ke.live.presenter.R

/**
 * 提词组件二级页面 列表adapter
 */
class PrompterListAdapter(val subTabData: List<SubTabData>) : RecyclerView.Adapter<PrompterListAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvItemContent: TextView = view.findViewById(R.id.tv_item_content)
    }

    override fun getItemCount(): Int {
        return subTabData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val tabData = subTabData[position]
        // For example, title "Price" and content "Fixed" give "Price:Fixed". The span covers
        // indices 0 to 5, so the colon and the content keep normal weight.
        val spannableString = SpannableString("${tabData.title}:${tabData.content}")
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the bold range from growing when text is inserted at
        // either edge.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, tabData.title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tvItemContent.text = spannableString
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_prompter_content, parent, false)
        return ViewHolder(itemView)
    }


}
