/*
 * Draws one hourly bar of a day's intake. Hours with water get a bar scaled against reachWaterMax
 * and an amount label. Hours without water hide the background.
 */
package com.jallenia.water.adapter

import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.ad.R
import com.jallenia.water.bean.WaterListDayBean

class HistoryItemDayAdapter(mList: MutableList<WaterListDayBean>) :
    BaseQuickAdapter<WaterListDayBean, BaseViewHolder>(R.layout.item_history_day, mList) {
    override fun convert(holder: BaseViewHolder, item: WaterListDayBean) {
        if (item.waterCount > 0) {
            holder.getView<View>(R.id.img_bg).isVisible = true
            holder.setText(R.id.tv_water_count, "${item.waterCount}ml")
            val barView = holder.getView<View>(R.id.img_content)
            val barMaxHeight = context.resources.getDimension(R.dimen.dp_30)
            // Pixels per millilitre, so that reachWaterMax fills the dp_30 height; reachWaterMax
            // must be above zero. For example, a max of 2000 and a 60px dimension give 0.03 px/ml,
            // so 500 ml draws a 15px bar.
            val pxPerMl = barMaxHeight / item.reachWaterMax
            val layoutParams = barView.layoutParams
            layoutParams.height = (item.waterCount * pxPerMl).toInt()
            barView.layoutParams = layoutParams
        } else {
            // isInvisible keeps the view's layout space, so empty hours still line up with filled
            // ones.
            holder.getView<View>(R.id.img_bg).isInvisible = true
        }
        // Pads single-digit hours: 7 becomes 07:00, while 14 stays 14:00.
        holder.setText(R.id.tv_start_time, if (item.hour > 9) "${item.hour}:00" else "0${item.hour}:00")
        holder.getView<View>(R.id.view_dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }
}
