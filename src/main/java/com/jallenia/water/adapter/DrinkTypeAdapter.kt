/*
 * Binds drink-type rows, showing icon, name, a lock image that is hidden once the item is
 * unlocked, and a selected marker. Selection is kept in two places: each item's isSelected and
 * DrinkTypeUtils.selectedIndex. updateSelection writes both, and getSelectedItem reads the index.
 */
package com.jallenia.water.adapter

import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.ad.R
import com.jallenia.water.bean.DrinkTypeBean
import com.jallenia.water.util.DrinkTypeUtils

class DrinkTypeAdapter(mList: MutableList<DrinkTypeBean>) :
    BaseQuickAdapter<DrinkTypeBean, BaseViewHolder>(R.layout.item_drink_type, mList) {

    override fun convert(holder: BaseViewHolder, item: DrinkTypeBean) {
        holder.setImageResource(R.id.img_icon, item.icon)
        holder.setText(R.id.tv_drink_name, item.type)
        val layoutBg = holder.itemView.findViewById<FrameLayout>(R.id.layout_bg)
        layoutBg.isSelected = item.isSelected

        holder.setGone(R.id.img_lock, item.isUnlocked)
        holder.setVisible(R.id.img_selected, item.isSelected)
    }

    /**
     * Returns the row at the stored selection index, so DrinkTypeUtils.selectedIndex must stay
     * within the bounds of data.
     */
    fun getSelectedItem(): DrinkTypeBean {
        return data[DrinkTypeUtils.selectedIndex]
    }

    /**
     * Marks the row at position as selected and refreshes every row, so position must be a valid
     * index into data. Beans compare by value, so any duplicate equal to the chosen bean is marked
     * selected too.
     */
    fun updateSelection(position: Int) {
        for (item in data) {
            DrinkTypeUtils.selectedIndex = position
            item.isSelected = data[position] == item
            notifyItemChanged(data.indexOf(item))
        }
    }
}
