/*
 * Keeps drink state in one process-wide object: loadDrinkTypes and loadAmounts fill it from
 * SpHelper, and selectDrink writes the whole list back under "drink". setTarget and
 * setCurrentAmount change memory only; nothing here saves them.
 */
package com.jallenia.water.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.didichuxing.doraemonkit.util.GsonUtils
import com.jallenia.water.bean.DrinkTypeBean
import unnamed.SpHelper

/**
 * 饮品状态：饮品列表、“更多”列表、选中项、每日目标与当前饮水量
 */
object DrinkTypeUtils {
    val drinkList: MutableList<DrinkTypeBean> = ArrayList()
    val moreDrinkTypeList: MutableList<DrinkTypeBean> = ArrayList()
    var selectedIndex = 0
    private var maxAmount = 2000
    private var currentAmount = 200

    fun setDrinkList(list: List<DrinkTypeBean>) {
        drinkList.clear()
        drinkList.addAll(list)
    }

    fun setTarget(target: Int) {
        maxAmount = target
    }

    fun getMaxAmount(): Int = maxAmount

    fun getCurrentAmount(): Int = currentAmount

    fun setCurrentAmount(ml: Int) {
        currentAmount = ml
    }

    /**
     * 选中并标记该饮品，随列表一起保存在 "drink"
     */
    fun selectDrink(position: Int) {
        selectedIndex = position
        // An in-range position flags exactly one item; an out-of-range one clears every flag yet
        // still becomes selectedIndex.
        drinkList.forEachIndexed { index, item -> item.isSelected = index == position }
        saveDrinkList()
    }

    /** The selection follows the item marked selected, the first one when none is. */
    fun syncSelectedType() {
        // On an empty list this also yields 0, an index with no item behind it.
        selectedIndex = drinkList.indexOfFirst { it.isSelected }.coerceAtLeast(0)
    }

    fun saveDrinkList() {
        SpHelper.put("drink", GsonUtils.toJson(drinkList))
    }

    fun getDrinkIcon(context: Context, type: String): Drawable? {
        // The main list is searched first, so a type present in both lists takes its icon from
        // there.
        val item = (drinkList + moreDrinkTypeList).firstOrNull { it.type == type } ?: return null
        return ContextCompat.getDrawable(context, item.icon)
    }

    /**
     * 读取保存的饮品列表 "drink" 与 “更多”列表 "drinkMore"，选中项取列表中标记选中的一项
     */
    fun loadDrinkTypes() {
        val type = GsonUtils.getListType(DrinkTypeBean::class.java)
        setDrinkList(GsonUtils.fromJson<List<DrinkTypeBean>>(SpHelper.get("drink", "[]") as String, type))
        moreDrinkTypeList.clear()
        moreDrinkTypeList.addAll(GsonUtils.fromJson<List<DrinkTypeBean>>(SpHelper.get("drinkMore", "[]") as String, type))
        syncSelectedType()
    }

    /**
     * 读取保存的每日目标 "target" 与默认饮水量 "defaultTarget"
     */
    fun loadAmounts() {
        // target is kept as a Long and narrowed to Int, while defaultTarget is read as an Int.
        maxAmount = (SpHelper.get("target", 2000L) as Long).toInt()
        currentAmount = SpHelper.get("defaultTarget", 200) as Int
    }
}
