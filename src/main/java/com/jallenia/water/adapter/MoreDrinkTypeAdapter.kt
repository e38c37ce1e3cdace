/*
 * Lists the extra drink types by icon and name.
 */
package com.jallenia.water.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.ad.R
import com.jallenia.water.bean.DrinkTypeBean

class MoreDrinkTypeAdapter(mList: MutableList<DrinkTypeBean>) :
    BaseQuickAdapter<DrinkTypeBean, BaseViewHolder>(R.layout.item_more_drink_type, mList) {

    /**
     * Each position reports its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun convert(holder: BaseViewHolder, item: DrinkTypeBean) {
        holder.setImageResource(R.id.img_icon, item.icon)
        holder.setText(R.id.tv_drink_name, item.type)
    }
}
