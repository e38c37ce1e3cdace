/*
 * Gathers small helpers (two-digit date parts, a channel code, one-decimal formatting, an
 * installed-app check, a per-drink-type millilitre ratio) and builders that inflate a layout into
 * a Dialog and show it at once. Most builders follow one order: inflate, wire click handlers, set
 * a transparent window background and dim amount, setContentView, show, then write gravity, size
 * and animation back through the window attributes. The drink picker, the unlock dialog and the
 * sort dialog share state through the adapter fields below and through DrinkTypeUtils.drinkList,
 * moreDrinkTypeList and selectedIndex. Choices are kept in SpHelper under the keys "default",
 * "defaultTarget", "target", "drink" and "drinkMore".
 */
package com.jallenia.water.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallenia.ad.SQAdBridge
import com.jallenia.water.R
import com.jallenia.water.adapter.DrinkTypeAdapter
import com.jallenia.water.adapter.MoreDrinkTypeAdapter
import com.jallenia.water.adapter.SortDrinkTypeAdapter
import com.jallenia.water.model.PermissionTypeEnum
import com.jallenia.water.ui.fragment.MainFragment
import com.jallenia.water.view.weight.RulerMoneyView
import com.didichuxing.doraemonkit.util.ToastUtils
import com.didichuxing.doraemonkit.util.GsonUtils
import com.didichuxing.doraemonkit.util.RegexUtils
import com.didichuxing.doraemonkit.util.ScreenUtils
import com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager
import java.math.BigDecimal
import java.util.Date
import unnamed.AdHelper
import unnamed.AppVersionInfo
import unnamed.SpHelper
import unnamed.throttleClick
import com.jallenia.water.util.DrinkTypeUtils

object CommonUtil {

    /**
     * Adapter of the drink picker opened by showSelectDrinkTypeDialog; it is set when that dialog
     * opens and reset to null when it is dismissed, so the safe calls on it in the item-click and
     * sort-dialog code do nothing while the picker is closed.
     */
    var drinkTypeAdapter: DrinkTypeAdapter? = null

    /**
     * Adapter for the bottom list of the sort dialog; showSortDrinkDialog replaces it each time it
     * runs, and nothing here sets it back to null.
     */
    var drinkMoreAdapter: MoreDrinkTypeAdapter? = null

    /**
     * 获取正确的渠道号
     */
    fun getRealChannel() : String {
        // The checks run in this fixed order and the first true one wins, so if more than one
        // checker returned true, "004" would beat "003" and so on; "000" is returned when none
        // match.
        return if (ChannelChecker.isChannel004()) {
            "004"
        } else if (ChannelChecker.isChannel003()) {
            "003"
        } else if (ChannelChecker.isChannel001()) {
            "001"
        } else if (ChannelChecker.isChannel002()) {
            "002"
        } else {
            "000"
        }
    }

    /**
     * Date.date is the day of the month (1 to 31); single digits are padded, so the 5th gives "05"
     * and the 12th gives "12".
     */
    fun getDayByDate(date: Date): String {
        val day = date.date
        return if (day > 9) "$day"
        else "0${day}"
    }

    /**
     * 获取某月
     */
    fun getMonthByDate(date: Date): String {
        // Date.month counts from 0, so one is added before padding; January gives "01" and
        // December gives "12".
        val month = date.month + 1
        return if (month > 9) "$month"
        else "0${month}"
    }


    /**
     * 判断手机是否安装某个应用
     */
    fun isAppInstalled(packageManager: PackageManager, packageName: String): Boolean {
        // Asking for the icon is used only as a probe: a package the manager cannot find throws,
        // and any exception at all is reported as not installed.
        return try {
            packageManager.getApplicationIcon(packageName)
            true
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * The float is widened to its exact binary value before rounding, so HALF_DOWN only applies to
     * true ties: 1.25f is exact and gives "1.2", while 1.35f is stored as 1.3500000238… and gives
     * "1.4".
     */
    fun floatFormat(float: Float): String {
        val bigDecimal = BigDecimal(float.toDouble())
            .setScale(1, BigDecimal.ROUND_HALF_DOWN)
        return bigDecimal.toString()
    }

    /**
     * Shows a non-cancelable prompt from the fingerprint permission layout, so only the two
     * buttons close it; each button runs its callback first and then dismisses, and nothing is
     * returned to the caller.
     */
    fun getNeverDialog(context: Context, onGranted: () -> Unit, onDenied: () -> Unit) {
        // 创建dialog
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        // 填充布局
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_permission_finger_print, null)
        // 获取权限
        val tvGranted = contentView.findViewById<TextView>(R.id.tv_granted)
        tvGranted.setOnClickListener {
            onGranted()
            dialog.dismiss()
        }
        // 拒绝权限
        val tvRefused = contentView.findViewById<TextView>(R.id.tv_refused)
        tvRefused.setOnClickListener {
            onDenied()
            dialog.dismiss()
        }
        // 设置dialog视图
        dialog.setContentView(contentView)
        // 显示dialog
        dialog.show()
        // 设置dialog背景透明
        dialog.window?.setBackgroundDrawableResource(R.color.TRANSPARENT)
    }

    /**
     * Same flow as getNeverDialog, with the noise permission layout.
     */
    fun getNeverNoiseDialog(context: Context, onGranted: () -> Unit, onDenied: () -> Unit) {
        // 创建dialog
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        // 填充布局
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_permission_noise, null)
        // 获取权限
        val tvGranted = contentView.findViewById<TextView>(R.id.tv_granted)
        tvGranted.setOnClickListener {
            onGranted()
            dialog.dismiss()
        }
        // 拒绝权限
        val tvRefused = contentView.findViewById<TextView>(R.id.tv_refused)
        tvRefused.setOnClickListener {
            onDenied()
            dialog.dismiss()
        }
        // 设置dialog视图
        dialog.setContentView(contentView)
        // 显示dialog
        dialog.show()
        // 设置dialog背景透明
        dialog.window?.setBackgroundDrawableResource(R.color.TRANSPARENT)
    }

    /**
     * Same flow as getNeverDialog, with the state permission layout.
     */
    fun getNeverStateDialog(context: Context, onGranted: () -> Unit, onDenied: () -> Unit) {
        // 创建dialog
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        // 填充布局
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_permission_state, null)
        // 获取权限
        val tvGranted = contentView.findViewById<TextView>(R.id.tv_granted)
        tvGranted.setOnClickListener {
            onGranted()
            dialog.dismiss()
        }
        // 拒绝权限
        val tvRefused = contentView.findViewById<TextView>(R.id.tv_refused)
        tvRefused.setOnClickListener {
            onDenied()
            dialog.dismiss()
        }
        // 设置dialog视图
        dialog.setContentView(contentView)
        // 显示dialog
        dialog.show()
        // 设置dialog背景透明
        dialog.window?.setBackgroundDrawableResource(R.color.TRANSPARENT)
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later; the dim is 0, so the screen
     * behind stays undimmed.
     */
    fun showNoiseTipsDialog(context: Context): Dialog {
        // 1、创建dialog对象
        val dialog = Dialog(context)
        // 2、填充布局
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_request_noise, null)
        // 设置透明背景
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.TRANSPARENT
                )
            )
        )
        // 设置阴影为透明，不显示
        dialog.window?.setDimAmount(0F)
        // 3、设置布局
        dialog.setContentView(contentView)
        // 显示视图
        dialog.show()

        // 设置在屏幕的顶部显示
        val attributes = dialog.window?.attributes
        // 设置显示在上
        attributes?.gravity = Gravity.TOP
        // 宽度为屏幕宽度减60
        attributes?.width = ScreenUtils.getScreenWidth() - 60
        // 设置动画
        attributes?.windowAnimations = R.style.dialog_top_animation
        // The attributes are written back after show(); the width is the screen width in pixels
        // minus 60, with the dialog pinned to the top.
        dialog.window?.attributes = attributes

        return dialog
    }

    /**
     * Shows a top banner built from layout_request_ps and returns it so the caller can dismiss it.
     */
    fun showPermissionTipsDialog(context: Context, permissionTypeEnum: PermissionTypeEnum): Dialog {
        when (permissionTypeEnum) {
            // PHONE_STATUS shows the layout's texts unchanged.
            PermissionTypeEnum.PHONE_STATUS -> {

                val dialog = Dialog(context)
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.layout_request_ps, null)

                // 设置透明背景
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.TRANSPARENT
                        )
                    )
                )
                // 设置阴影为透明，不显示
                dialog.window?.setDimAmount(0F)
                // 3、设置布局
                dialog.setContentView(inflate)
                // 显示视图
                dialog.show()

                // 设置在屏幕的顶部显示
                val attributes = dialog.window?.attributes
                // 设置显示在上
                attributes?.gravity = Gravity.TOP
                // 宽度为屏幕宽度减60
                attributes?.width = ScreenUtils.getScreenWidth() - 60
                // 设置动画
                attributes?.windowAnimations = R.style.dialog_top_animation
                dialog.window?.attributes = attributes
                return dialog
            }

            else -> {
                // 1、创建dialog对象
                val dialog = Dialog(context)
                // 2、填充布局
                val contentView =
                    LayoutInflater.from(context).inflate(R.layout.layout_request_ps, null)
                // Every other enum value reuses the same layout and overwrites its title and
                // description text; the description view is looked up through the resource class
                // of the com.jallenia.ad package.
                val tv_tips = contentView.findViewById<TextView>(R.id.tv_tips)
                val permissionDescription =
                    contentView.findViewById<TextView>(com.jallenia.ad.R.id.tv_permission_description)

                tv_tips.setText("位置信息权限")
                permissionDescription.setText("检测WiFi信息权限")

                // 设置透明背景
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.TRANSPARENT
                        )
                    )
                )
                // 设置阴影为透明，不显示
                dialog.window?.setDimAmount(0F)
                // 3、设置布局
                dialog.setContentView(contentView)
                // 显示视图
                dialog.show()

                // 设置在屏幕的顶部显示
                val attributes = dialog.window?.attributes
                // 设置显示在上
                attributes?.gravity = Gravity.TOP
                // 宽度为屏幕宽度减60
                attributes?.width = ScreenUtils.getScreenWidth() - 60
                // 设置动画
                attributes?.windowAnimations = R.style.dialog_top_animation
                dialog.window?.attributes = attributes

                return dialog
            }
        }
    }

    /**
     * Bottom-sheet drink picker: position -1 adds a new drink, and any other value edits the
     * existing record at that position in MainFragment. The selected type is always read from
     * DrinkTypeUtils.selectedIndex and the amount from the ruler's selectorValue, truncated to
     * Int.
     */
    @SuppressLint("SetTextI18n")
    fun showSelectDrinkTypeDialog(
        context: Context,
        fragment: MainFragment,
        fragmentActivity: FragmentActivity,
        position: Int = -1
    ) {

        val dialog = Dialog(context)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_bottom_select_drink_type, null)

        val drinkRecycler = contentView.findViewById<RecyclerView>(R.id.drinkListRecyclerView)
        val amountRuler = contentView.findViewById<RulerMoneyView>(R.id.amountRuler)
        val tv_ml = contentView.findViewById<TextView>(R.id.tv_ml)
        val tv_drink_ml = contentView.findViewById<TextView>(R.id.tv_drink_ml)

        // A new adapter over the shared drinkList is published through the field, so
        // onDrinkTypeItemClick and showSortDrinkDialog can refresh it while this dialog is open.
        drinkTypeAdapter = DrinkTypeAdapter(DrinkTypeUtils.drinkList)

        val selectBox = contentView.findViewById<CheckBox>(R.id.selectBox)
        // The text "null" marks that no default drink is stored; any other stored value means a
        // default exists, and the box starts checked.
        val default = SpHelper.get("default", "null")
        selectBox.isChecked = default != "null"

        contentView.findViewById<TextView>(R.id.tv_default).throttleClick { selectBox.isChecked = !selectBox.isChecked }
        contentView.findViewById<ImageView>(R.id.iv_dismiss).throttleClick {
            dialog.dismiss()
        }


        // Edit mode hides the default toggle, so the checkbox keeps the state it was given from
        // the stored value.
        if (position != -1) {
            contentView.findViewById<TextView>(R.id.tv_default).visibility = View.GONE
            selectBox.visibility = View.GONE

            contentView.findViewById<ImageView>(R.id.iv_delete).throttleClick {
                // The delete button passes true as the last argument of changeDrink, while the
                // confirm button below leaves it out; both pass the current ruler amount and the
                // selected type.
                fragment.changeDrink(position,amountRuler.selectorValue.toInt(), DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex].type,true)
                fragment.updateDrinkDisplay()
                fragment.reloadStatus()
                dialog.dismiss()
            }

            contentView.findViewById<TextView>(R.id.tv_drink).throttleClick {
                if (selectBox.isChecked){
                    // Even in edit mode, confirming while the box is checked stores the currently
                    // selected type as the default, which may differ from the one stored before.
                    SpHelper.put("default",DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex].type)
                }else{
                    SpHelper.put("default","null")
                }
                // The shared current amount is set before the fragment refreshes, and changeDrink
                // runs after both refreshes.
                DrinkTypeUtils.setCurrentAmount(amountRuler.selectorValue.toInt())
                fragment.updateDrinkDisplay()
                fragment.reloadStatus()
                fragment.changeDrink(position,amountRuler.selectorValue.toInt(), DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex].type)
                dialog.dismiss()
            }

        } else {
            // Add mode has no record to delete, so the delete icon is hidden.
            contentView.findViewById<ImageView>(R.id.iv_delete).setVisibility(View.GONE)
            contentView.findViewById<TextView>(R.id.tv_drink).throttleClick {
                if (selectBox.isChecked){
                    SpHelper.put("default",DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex].type)
                    // Only add mode also stores the ruler amount as "defaultTarget"; unchecking
                    // clears "default" but leaves any old "defaultTarget" in place.
                    SpHelper.put("defaultTarget",amountRuler.selectorValue.toInt())
                }else{
                    SpHelper.put("default","null")
                }
                DrinkTypeUtils.setCurrentAmount(amountRuler.selectorValue.toInt())
                fragment.updateDrinkDisplay()
                fragment.reloadStatus()
                // The drink is added only when fragment.isDefaultSet() returns false; otherwise
                // confirming just saves the settings and refreshes.
                if(!fragment.isDefaultSet()){
                    fragment.addDrinkAndUpdate(
                        amount = amountRuler.selectorValue.toInt(),
                        type = DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex].type
                    )
                }
                dialog.dismiss()
            }
        }

        contentView.findViewById<TextView>(R.id.tv_to_100).throttleClick {
            // The "ml" label is set from the button's own number, but the converted label reads
            // selectorValue after setRange has run, so it reflects wherever setRange leaves the
            // ruler.
            amountRuler.setRange(100f,0f,1000f,10f)
            tv_ml.text = "100ml"
            tv_drink_ml.text =  calculateMl(amountRuler.selectorValue.toInt(),drinkTypeAdapter?.getSelectedItem()?.type) .toString()+"ml"
        }

        contentView.findViewById<TextView>(R.id.tv_to_200).throttleClick {
            amountRuler.setRange(200f,0f,1000f,10f)
            tv_ml.text = "200ml"
            tv_drink_ml.text =  calculateMl(amountRuler.selectorValue.toInt(),drinkTypeAdapter?.getSelectedItem()?.type) .toString()+"ml"
        }

        contentView.findViewById<TextView>(R.id.tv_to_250).throttleClick {
            amountRuler.setRange(250f,0f,1000f,10f)
            tv_ml.text = "250ml"
            tv_drink_ml.text =  calculateMl(amountRuler.selectorValue.toInt(),drinkTypeAdapter?.getSelectedItem()?.type).toString()+"ml"
        }

        contentView.findViewById<TextView>(R.id.tv_to_300).throttleClick {
            tv_ml.text = "300ml"
            amountRuler.setRange(300f,0f,1000f,10f)
            tv_drink_ml.text =  calculateMl(amountRuler.selectorValue.toInt(),drinkTypeAdapter?.getSelectedItem()?.type) .toString()+"ml"
        }

        // Dragging the ruler updates both labels; for example, 250 with "奶茶" selected shows
        // "250ml" and "200ml".
        amountRuler.setOnValueChangeListener { value ->
            tv_ml.text = value.toInt().toString()+"ml"
            tv_drink_ml.text =  calculateMl(value.toInt(),drinkTypeAdapter?.getSelectedItem()?.type).toString()+"ml"
        }

        // Fills the converted label once before any interaction, using the type the new adapter
        // reports as selected.
        tv_drink_ml.text =  calculateMl(amountRuler.selectorValue.toInt(),drinkTypeAdapter?.getSelectedItem()?.type).toString()+"ml"
        drinkRecycler.setAdapter(drinkTypeAdapter)
        // The lambda's position shadows the method's position parameter, so item clicks always
        // refer to an index in drinkList, not to the edited record.
        drinkTypeAdapter?.setOnItemClickListener { adapter, view, position ->
            onDrinkTypeItemClick(context, fragmentActivity, fragment, tv_ml, amountRuler, tv_drink_ml, adapter, view, position)
        }


        // Pages the drink grid horizontally; the sliding-conflict handling is enabled because this
        // grid sits inside a dialog.
        val mPagerGridLayoutManager = PagerGridLayoutManager(3,4,RecyclerView.HORIZONTAL)
        mPagerGridLayoutManager.setHandlingSlidingConflictsEnabled(true)
        drinkRecycler.setLayoutManager(mPagerGridLayoutManager)

        //设置窗口背景色
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.TRANSPARENT
                )
            )
        )

        //设置背景变暗程度
        dialog.window?.setDimAmount(0.7F)
        dialog.setContentView(contentView)
        dialog.show()
        // On any dismissal the shared adapter is dropped, and the ruler's last value becomes the
        // current amount, even when the dialog is closed without confirming.
        dialog.setOnDismissListener {
            drinkTypeAdapter = null
            DrinkTypeUtils.setCurrentAmount(amountRuler.selectorValue.toInt())
        }
        //窗口属性
        val dialogWindow = dialog.window
        val lp = dialogWindow?.attributes
        if (lp != null) {
            // Pins the sheet to the bottom at full width and content height, using the bottom
            // slide animation.
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = R.style.dialog_bottom_animation
        }
        dialog.window?.attributes = lp
    }

    // 饮品类型条目点击：未解锁时弹出解锁弹窗，“设置”项打开排序弹窗，否则选中该饮品
    private fun onDrinkTypeItemClick(
        context: Context,
        fragmentActivity: FragmentActivity,
        mainFragment: MainFragment,
        tvTargetLabel: TextView,
        amountRuler: RulerMoneyView,
        tvAmountResult: TextView,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A locked drink opens the unlock dialog; only its reward callback selects the drink,
        // marks it unlocked, saves the list and refreshes both labels.
        if (!DrinkTypeUtils.drinkList[position].isUnlocked) {
            showUnlockDrinkTypeDialog(
                context,
                fragmentActivity,
                drinkIcon = DrinkTypeUtils.drinkList[position].icon
            ) {
                DrinkTypeUtils.selectDrink(position)
                // The unlocked flag is set on the shared list entry before saveDrinkList, so the
                // unlock is persisted along with the rest of the list.
                DrinkTypeUtils.drinkList[position].isUnlocked = true

                // 使用 adapter 实例更新选择状态
                drinkTypeAdapter?.updateSelection(position)

                // 保存状态
                DrinkTypeUtils.saveDrinkList()

                // 更新 UI
                mainFragment.updateDrinkDisplay()
                tvTargetLabel.text = "${amountRuler.selectorValue.toInt()}ml"
                val drinkType = drinkTypeAdapter?.getSelectedItem()?.type
                tvAmountResult.text = "${calculateMl(amountRuler.selectorValue.toInt(), drinkType)}ml"
            }
        } else {
            // The "设置" entry is only checked once an item is unlocked; when it is unlocked, it
            // opens the sort dialog instead of being selected.
            if (DrinkTypeUtils.drinkList[position].type == "设置") {
                showSortDrinkDialog(context)
            } else if (DrinkTypeUtils.drinkList[position].isUnlocked) {
                // Selection is stored in DrinkTypeUtils first, so the adapter and the fragment
                // read the new index when they refresh.
                DrinkTypeUtils.selectDrink(position)
                drinkTypeAdapter?.updateSelection(position)
                mainFragment.updateDrinkDisplay()
                tvTargetLabel.text = "${amountRuler.selectorValue.toInt()}ml"
                val drinkType = drinkTypeAdapter?.getSelectedItem()?.type
                tvAmountResult.text = "${calculateMl(amountRuler.selectorValue.toInt(), drinkType)}ml"
            }
        }
    }

    /**
     * 计算ml
     */
    fun calculateMl(ml: Int,type:String?): Int {
        // Scales a millilitre amount by a ratio for its type, truncating toward zero: 250 of "奶茶"
        // gives 200, any of the listed alcohols gives 0, and water types are returned unchanged.
        when (type) {
            "水", "矿泉水" -> return ml
            "酵素", "椰子汁", "泡腾片" -> return (ml * 0.94).toInt()
            "啤酒", "红酒", "香槟", "烈性酒", "鸡尾酒" -> return 0
            else -> {
                // An unknown or null type falls to 0.88, so 100 gives 88.
                val ratio = when (type) {
                    "汤" -> 0.95
                    "粥" -> 0.85
                    "茶" -> 0.98
                    "奶茶" -> 0.80
                    "果汁" -> 0.60
                    "蜂蜜" -> 0.87
                    "酸奶" -> 0.70
                    "软饮" -> 0.85
                    "运动饮料" -> 0.95
                    "能量饮料" -> 0.85
                    "碳酸饮料" -> 0.60
                    "养乐多" -> 0.80
                    "中药", "凉茶", "咖啡", "牛奶", "豆浆" -> 0.90
                    "蛋白粉" -> 0.85
                    "苏打水" -> 0.98
                    "酸梅汤" -> 0.89
                    else -> 0.88
                }
                return (ml * ratio).toInt()
            }
        }
    }

    /**
     * 解锁饮品弹窗
     */
    fun showUnlockDrinkTypeDialog(
        context: Context,
        fragmentActivity: FragmentActivity,
        drinkIcon: Int,
        onReward: () -> Unit
    ) {
        // Shows the drink icon under a full-strength dim; the dialog closes only through the
        // dismiss icon or after onReward has run.
        val dialog = Dialog(context)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_new_drink, null)

        contentView.findViewById<ImageView>(R.id.drink_icon)
            .setImageResource(drinkIcon)

        contentView.findViewById<ImageView>(R.id.iv_dismiss).throttleClick {
            dialog.dismiss()
        }

        contentView.findViewById<ImageView>(R.id.iv_unlock).throttleClick {
            // This compares AppVersionInfo.getChannelValue(), not getRealChannel(), and channel "004"
            // gets the unlock without a video.
            if (AppVersionInfo.getChannelValue() == "004") {
                onReward.invoke()
                dialog.dismiss()
            } else {
                // The first lambda only calls AdHelper.rewardFallback and does not dismiss; the
                // dialog closes only together with onReward.
                val unlockRewardAd = SQAdBridge(fragmentActivity)
                unlockRewardAd.startRewardVideo(
                    fragmentActivity,
                    {
                        AdHelper.rewardFallback.invoke(
                            fragmentActivity
                        )
                    },
                    onReward = {
                        onReward.invoke()
                        dialog.dismiss()
                    }
                )
            }

        }

        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.TRANSPARENT
                )
            )
        )
        dialog.window?.setDimAmount(1.0F)
        dialog.setContentView(contentView)
        dialog.show()

        val lp = dialog.window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
    }

    /**
     * A target is accepted only if it is a whole number from 1 to 5000: "2000" passes, "2000.5"
     * fails the dot check, "-5" fails the range, and a number too large for Int maps to 0 and
     * fails.
     */
    fun showSetDailyTargetDialog(
        context: Context,
        mainFragment: MainFragment,
        onDismiss: () -> Unit
    ) {

        val dialog = Dialog(context)
        val setDailyTargetView = LayoutInflater.from(context).inflate(R.layout.dialog_set_target, null)

        setDailyTargetView.findViewById<ImageView>(R.id.iv_dismiss).throttleClick {
            dialog.dismiss()
        }

        setDailyTargetView.findViewById<TextView>(R.id.tv_set).throttleClick {
            val editText = setDailyTargetView.findViewById<EditText>(R.id.targetInput)
            val targetValue = editText.text.toString()
            // The regex alone would allow signs and decimals, so the dot check and the range check
            // after it do the real filtering.
            if (RegexUtils.isMatch("-?\\d+(\\.\\d+)?", targetValue) && !targetValue.contains(".") && (targetValue.toIntOrNull() ?: 0) in 1..5000) {
                ToastUtils.showShort("设置成功~")
                DrinkTypeUtils.setTarget(targetValue.toInt())
                // The target is stored as a Long under "target", after DrinkTypeUtils has been
                // updated and before the fragment label is refreshed.
                SpHelper.put("target", targetValue.toInt().toLong())
                mainFragment.updateTargetText()
                dialog.dismiss()
            } else {
                ToastUtils.showShort("请输入正确的数值~")
            }
        }

        dialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context, R.drawable.dialog_bg
            )
        )
        dialog.window?.setDimAmount(0.3F)
        dialog.setContentView(setDailyTargetView)
        dialog.show()

        // onDismiss runs on every way the dialog closes: a saved value, the dismiss icon, or any
        // other dismissal of the dialog.
        dialog.setOnDismissListener {
            onDismiss()
        }

        val lp = dialog.window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
    }

    /**
     * Top list: the active drinkList, which can be dragged to reorder. Bottom list:
     * moreDrinkTypeList, where tapping an item moves it to the end of the top list. Both lists are
     * saved to SpHelper only when the dialog is dismissed.
     */
    fun showSortDrinkDialog(
        context: Context
    ) {
        val dialog = Dialog(context)
        val sortDrinkView = LayoutInflater.from(context).inflate(R.layout.dialog_sort_drink, null)

        val recyclerViewTop = sortDrinkView.findViewById<RecyclerView>(R.id.drinkListRecyclerView)
        sortDrinkView.findViewById<ImageView>(R.id.iv_dismiss).throttleClick {
            dialog.dismiss()
        }
        val sortDrinkTypeAdapter = SortDrinkTypeAdapter(DrinkTypeUtils.drinkList)
        recyclerViewTop.setAdapter(sortDrinkTypeAdapter)

        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.TRANSPARENT
                )
            )
        )


        val recyclerViewBottom = sortDrinkView.findViewById<RecyclerView>(R.id.recyclerViewBottom)
        sortDrinkView.findViewById<ImageView>(R.id.iv_dismiss).throttleClick {
            dialog.dismiss()
        }

        drinkMoreAdapter = MoreDrinkTypeAdapter( DrinkTypeUtils.moreDrinkTypeList)
        recyclerViewBottom.setAdapter(drinkMoreAdapter)

        // 监听器
        drinkMoreAdapter?.setOnItemClickListener { adapter, view, position ->
            DrinkTypeUtils.drinkList.add( DrinkTypeUtils.moreDrinkTypeList[position])
            // The entry is appended before it is removed, because the append reads
            // moreDrinkTypeList by the same position.
            DrinkTypeUtils.moreDrinkTypeList.removeAt(position)
            // The appended item is now the last index of drinkList; the picker adapter is fully
            // refreshed only if the picker dialog is still open, and the bottom adapter is told of
            // the removal so its positions stay in step with the list.
            sortDrinkTypeAdapter.notifyItemInserted( DrinkTypeUtils.drinkList.size - 1)
            drinkTypeAdapter?.notifyDataSetChanged()
            drinkMoreAdapter?.notifyItemRemoved(position)
        }


        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.TRANSPARENT
                )
            )
        )

        // The drag callback is given the top list's adapter and attached only to the top
        // RecyclerView, so only active drinks can be reordered by dragging.
        val itemTouchCallBack = ItemTouchCallBack()
        itemTouchCallBack.setOnItemTouchListener(sortDrinkTypeAdapter)
        val itemTouchHelper = ItemTouchHelper(itemTouchCallBack)
        itemTouchHelper.attachToRecyclerView(recyclerViewTop)

        dialog.window?.setDimAmount(0.7F)
        dialog.setContentView(sortDrinkView)
        dialog.show()

        //窗口属性
        val lp = dialog.window?.attributes
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        dialog.window?.attributes = lp

        // Both lists are serialized as JSON on dismissal, so reorders and moves made while the
        // dialog is open are persisted only at this point.
        dialog.setOnDismissListener {
            val drinkList = DrinkTypeUtils.drinkList
            val drinkData = GsonUtils.toJson(drinkList)
            SpHelper.put("drink", drinkData)

            val drinkMoreList = DrinkTypeUtils.moreDrinkTypeList
            val drinkMoreData = GsonUtils.toJson(drinkMoreList)
            SpHelper.put("drinkMore", drinkMoreData)

        }
    }

}
