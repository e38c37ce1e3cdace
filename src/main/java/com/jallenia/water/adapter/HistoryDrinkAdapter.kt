/*
 * Renders one logged drink per row: an icon looked up from its type, the type name, the time
 * formatted as HH:mm from the stored millis, and the amount.
 */
package com.jallenia.water.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.ad.R
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.util.DrinkTypeUtils
import com.jallenia.water.util.CommonUtil
import com.didichuxing.doraemonkit.util.TimeUtils

class HistoryDrinkAdapter(mList: MutableList<WaterInfo>) : BaseQuickAdapter<WaterInfo, BaseViewHolder>(
    R.layout.item_history_drink,
    mList
) {
    override fun convert(holder: BaseViewHolder, item: WaterInfo) {
        holder.setImageDrawable(
            R.id.img_icon,
            DrinkTypeUtils.getDrinkIcon(holder.itemView.context, item.waterType)
        )
        holder.setText(R.id.tv_drink_name, item.waterType)
        holder.setText(R.id.tv_time, TimeUtils.millis2String(item.waterDate, "HH:mm"))

        // Shows the raw amount, then in parentheses the figure CommonUtil.calculateMl gives for
        // that amount and type, then the ml suffix.
        val str =
            "${item.water}(${CommonUtil.calculateMl(item.water, item.waterType)})ml"

        holder.setText(R.id.tv_ml, str)
    }
}
