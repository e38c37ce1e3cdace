/*
 * Lets the user reorder and remove drink types through ItemTouchCallBack's move listener or a
 * delete icon. Each change is mirrored to the shared adapters held in CommonUtil, and the stored
 * selection is then resynced through DrinkTypeUtils.
 */
package com.jallenia.water.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.ad.R
import com.jallenia.water.bean.DrinkTypeBean
import com.jallenia.water.util.DrinkTypeUtils
import com.jallenia.water.util.CommonUtil
import com.jallenia.water.util.ItemTouchCallBack
import java.util.Collections
import unnamed.throttleClick

class SortDrinkTypeAdapter(mList: MutableList<DrinkTypeBean>) :
    BaseQuickAdapter<DrinkTypeBean, BaseViewHolder>(R.layout.item_sort_drink_type, mList),
    ItemTouchCallBack.ItemMoveListener {


    override fun convert(holder: BaseViewHolder, item: DrinkTypeBean) {

        holder.setImageResource(R.id.img_icon, item.icon)
        holder.setText(R.id.tv_drink_name, item.type)

        val imgDelete = holder.itemView.findViewById<ImageView>(R.id.iv_remove)
        // Delete taps are throttled to one per 5000 ms. The position is looked up at tap time
        // because earlier removals shift the indexes.
        imgDelete.throttleClick(5000L) {
            val position = data.indexOf(item)
            onItemSwiped(position)
        }


    }

    /**
     * The "设置" row is never removed. Others are deselected, moved to
     * DrinkTypeUtils.moreDrinkTypeList, and both other adapters are refreshed.
     */
    override fun onItemSwiped(position: Int) {
        val itemData = data[position]
        if (itemData.type == "设置") return
        val drinkTypeData = data[position]
        drinkTypeData.apply {
            isSelected = false
        }
        DrinkTypeUtils.moreDrinkTypeList.add(drinkTypeData)
        data.removeAt(position)
        //通知下面的集合删除
        notifyItemRemoved(position)
        CommonUtil.drinkTypeAdapter?.notifyDataSetChanged()
        // The stored selection follows the item marked selected, the first one when none is.
        DrinkTypeUtils.syncSelectedType()
        CommonUtil.drinkMoreAdapter?.notifyDataSetChanged()

    }


    /**
     * Moves the item one step at a time so the rows in between shift by one. For example, moving 1
     * to 3 swaps (1,2) then (2,3) and leaves the other rows in order.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        // Passes the same move to the main drink-type adapter as a notification only; its data is
        // not touched here.
        CommonUtil.drinkTypeAdapter?.notifyItemMoved(fromPosition, toPosition)
        // Resynced because selectedIndex is positional and the reorder may have moved the selected
        // item.
        DrinkTypeUtils.syncSelectedType()
    }
}
