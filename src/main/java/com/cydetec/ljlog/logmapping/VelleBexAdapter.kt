/*
 * Backs the overlay's log list: each row shows an entry's type label, its formatted time and its
 * description tinted with the entry's level color. The adapter only holds the list it is given, so
 * the owner must call notifyDataSetChanged after setItemList or after changing that list. Row
 * clicks go to listener along with the row's position.
 */
package com.cydetec.ljlog.logmapping

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VelleBexAdapter :RecyclerView.Adapter<VelleBexAdapter.VelleBexViewHolder>(){

    var listener:OnItemClickListener?=null
    private var items:List<VelleBexBean> =ArrayList()

    inner class VelleBexViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val logTypeView = itemView.findViewById<TextView>(com.cydetec.zhidao.R.id.txtVellebexLogType)!!
        val timeView = itemView.findViewById<TextView>(com.cydetec.zhidao.R.id.txtTime)!!
        val descView = itemView.findViewById<TextView>(com.cydetec.zhidao.R.id.txtDesc)!!

    }

    /**
     * Keeps the caller's list reference itself, so later additions to that list appear once the
     * owner notifies.
     */
    fun setItemList(items:List<VelleBexBean>) {
        this.items=items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VelleBexViewHolder {
        val view=LayoutInflater.from(viewGroup.context).inflate(com.cydetec.zhidao.R.layout.vellebex_mapping_item,viewGroup,false)
        return VelleBexViewHolder(view)
    }

    override fun onBindViewHolder(holder: VelleBexViewHolder, position: Int) {
        val bean:VelleBexBean? = items[position]
        if (bean !=null) {
            // The lambda captures position at bind time, and that index is what the listener
            // receives.
            holder.itemView.setOnClickListener {
                listener?.onItemClick(it,position)
            }
            holder.logTypeView.text = bean.velleBexTypeStr

            bean.valueBean?.time?.let {
                val time = LogFormats.formatTime(it)
                holder.timeView.text = time
            }

            holder.descView.text=bean.velleBexDesc
            // Color.parseColor throws on text it cannot read, so this relies on the strings that
            // LogFormats.colorForLevel produces.
            bean.velleBexLevelColor?.let {
                holder.descView.setTextColor(Color.parseColor(it))
            }

        }
    }

    override fun getItemCount(): Int =items.size
    interface OnItemClickListener {
        fun onItemClick(view: View?, position:Int)
    }
}
