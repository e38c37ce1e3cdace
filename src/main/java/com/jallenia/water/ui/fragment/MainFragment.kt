/*
 * Shows the day's drinking screen. It has a wave gauge of progress toward the daily target, a
 * running total, the selected drink, a random tip and the list of past records. loadHistory
 * refills the shared history list from WaterDateUtils and rebuilds the adapter. It then calls
 * refreshTotals, which sums the ml and recomputes the gauge through updateWaveProgress.
 * addDrinkAndUpdate and changeDrink save to the database, patch history and the gauge in their
 * callbacks, then reload. The target is read again from SpHelper key "target" (default 2000)
 * before each use, and reloadStatus switches between the drink layouts and the no-default layout
 * after a delay.
 */
package com.jallenia.water.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.R
import com.jallenia.water.adapter.HistoryDrinkAdapter
import com.jallenia.water.databinding.FragmentMainBinding
import com.jallenia.water.db.WaterDateUtils
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.util.DrinkTypeUtils
import com.jallenia.water.util.CommonUtil
import com.didichuxing.doraemonkit.util.ToastUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.CollectionUtil
import unnamed.RandomUtil
import unnamed.SpHelper
import unnamed.throttleClick

/**
 * 主页面
 */
class MainFragment : BaseLazyFragment<BaseViewModel<*>, FragmentMainBinding>() {
    /**
     * Backing list that the adapter wraps. It is edited in place by add, change and delete, and
     * loadHistory replaces its whole content.
     */
    val history: ArrayList<WaterInfo> = ArrayList()
    /**
     * Written by reloadStatus after its delay, so it only becomes accurate once that coroutine has
     * run.
     */
    var defaultSet: Boolean = false
    /**
     * Rebuilt on each loadHistory and null until the first load callback runs, hence the safe
     * calls.
     */
    var adapter: HistoryDrinkAdapter? = null
    //每日饮水目标ml，未设置时默认2000ml
    var dailyTarget = 0L
    //现在拥有的饮品单位ml
    private var totalMl = 0.1

    /**
     * 饮品饮品提示
     */
    private val tips = CollectionUtil.asList(
        "不喝水坢过多的水", "不喝开水和生水混合的水",
        "吃饭的过程中最好不喝水，饭后不宜马上喝水",
        "每天最少要喝五次水；不要等渴了再喝水",
        "早上起床后要喝杯水", "饮水宜温水，切忌烫或冰",
        "不可以过急，宜慢饮", "一早起床饮杯温的纯净水，清清肠胃。",
        "矿物质水应该最安全", "睡前不能多喝水，易眼肿",
        "不要喝反复煮沸的水", "老人临睡前适当喝点水，可以减少血液黏稠度，从而降低脑血栓风险",
        "当感到口渴时，丢失的水分已达体重的2%",
        "缺水时，除感到口渴外，还会出现皮肤干燥、唇裂、无力、尿少、头晕、头痛等现象，严重时还会出现发热、烦躁不安等精神症状",
        "水分不足会导致胃肠消化、血液输送营养、体液浓度调节等的功能失常，还会引发腰酸背痛及变形性膝关节症、关节炎等疾病",
        "过量饮用水会导致人体盐分过度流失，开始会出现头昏眼花、虚弱无力、心跳加快等症状，严重时甚至会出现痉挛、意识障碍和昏迷，即水中毒。",
        "我们的身体是个储水袋，水分占了体重的大约60%。水对于人体非常重要，它是珍贵的独一无二的万能溶剂，可以参与生命运动、排除有害毒素、帮助新陈代谢、维持有氧呼吸等等",
        "地球70%的表面和人体70%的成分，都由水组成",
        "清晨喝水必须是空腹喝，也就是在吃早餐之前喝水，否则就达不到促进血液循环、冲刷肠胃等效果",
        "喝水要小口吞咽，饮水速度过猛对身体非常不利，可能引起血压降低和脑水肿，导致头痛、恶心、呕吐",
        "利水食物是指能增加身体水分排泄的食物，如西瓜、咖啡、茶等含有利尿成分，能促进肾脏尿液的形成；还有粗粮、蔬菜水果等含有膳食纤维，能在肠道结合大量水分，增加粪便的重量",
        "运动前2小时补水250—500毫升；运动前即刻补150—250毫升；运动中每15~20分钟补120—240毫升；运动后按运动中体重的丢失量，体重每下降1千克需补1升",
        "人体的疾病80%与水有关，喝优质饮用水有益健康长寿",
        "多喝水可以防眼干，避免视力下降", "水是人体正常代谢所必需的物质，正常情况下身体每天要通过皮肤、内脏、肺以及肾脏排出1.5L左右的水，以保证毒素从体内排出。",
        "儿童体内有80%的水，老人体内则有50％~60%，正常中年人体内则有70%的水。",
        "不要抱怨，抱我.","三十晚上的鞭炮再响，都没有我想想你那么想",
        "我是九你是三，除了你还是你。","这是我的手背，这是我的脚背，你是我的宝贝。",
        "你喜欢喝水吗?那你已经喜欢上70%的我了。","你上辈子一定是碳酸饮料吧，为什么我一看到你就能开心的冒泡。",
    )

    /**
     * 修改或删除一条饮水记录
     */
    fun changeDrink(indexPos: Int, water: Int, type: String, isDelete: Boolean = false) {
        // Re-read so the progress delta below divides by the current target, even if the target
        // dialog changed it.
        dailyTarget = SpHelper.get("target", 2000L) as Long
        loadHistory()
        if (isDelete) {
            //获得要删除的饮品的id
            val id = history[indexPos].id
            // A record without an id is passed as -1. The list and adapter are changed only when
            // the callback reports true.
            WaterDateUtils.deleteWaterHistory(id ?: -1) {
                if (it) {
                    history.removeAt(indexPos)
                    adapter?.notifyItemRemoved(indexPos)
                    loadHistory()
                }
            }
            return
        }
        // Reuses the row's id with the new amount and type, and stamps the current time as its
        // date.
        WaterDateUtils.saveWaterDb(
            WaterInfo(
                history[indexPos].id,
                DrinkTypeUtils.getMaxAmount(),
                water, type,
                CommonUtil.calculateMl(water, type),
                System.currentTimeMillis()
            )
        ) {
            //修改前记录的饮水量
            val oldWater = history[indexPos].water
            // Old values are captured before apply overwrites the same object; otherwise the
            // difference would always be zero.
            val oldMl = history[indexPos].waterTypeQuantity
            history[indexPos].apply {
                reachWaterMax = DrinkTypeUtils.getMaxAmount()
                this.water = water
                this.waterType = type
                this.waterTypeQuantity = CommonUtil.calculateMl(water, type)
                this.waterDate = System.currentTimeMillis()
            }
            adapter?.notifyItemChanged(indexPos)
            loadHistory()
            // Compares the old amount with the new one to choose whether the share of their
            // difference is subtracted or added. The share is rounded to only 1 place here: 250 ml
            // of 2000 gives 0.125 → 0.1 → 10.
            if (oldWater > water) {
                mDataBinding.waveLoadingView.progressValue = mDataBinding.waveLoadingView.progressValue - BigDecimal(
                    oldMl - CommonUtil.calculateMl(water, type)
                ).divide(
                    BigDecimal(dailyTarget).setScale(
                        1,
                        RoundingMode.HALF_UP
                    ), 1, RoundingMode.HALF_UP
                ).toDouble().times(100).toInt()
            } else {
                // Equal water counts also land here. If only the type changed, the ml difference
                // can be negative, so this branch can still lower progress.
                mDataBinding.waveLoadingView.progressValue = mDataBinding.waveLoadingView.progressValue + BigDecimal(
                    CommonUtil.calculateMl(water, type) - oldMl
                ).divide(
                    BigDecimal(dailyTarget).setScale(
                        1,
                        RoundingMode.HALF_UP
                    ), 1, RoundingMode.HALF_UP
                ).toDouble().times(100).toInt()
            }
        }
    }

    /**
     * 更新总量
     */
    @SuppressLint("SetTextI18n")
    private fun refreshTotals() {
        // Starts at 0.1, not 0. The display truncates with toInt, so records of 250 and 300 ml
        // give 550.1 and show "550ml".
        totalMl = 0.1
        // Uses the same calculateMl conversion that is stored as waterTypeQuantity, so the total
        // matches the saved records.
        history.forEach {
            totalMl += CommonUtil.calculateMl(it.water, it.waterType).toDouble()
        }
        mDataBinding.tvTotalDrink.text = totalMl.toInt().toString() + "ml"
        //更新今日饮水
        mDataBinding.tvDrinkAmount.text = DrinkTypeUtils.getCurrentAmount().toString() + "ml"
        //更新波浪视图
        updateWaveProgress()
    }

    /**
     * 加载历史的饮水记录
     */
    private fun loadHistory() {
        // Every reload replaces history and creates a fresh adapter instead of diffing, so item
        // positions always follow the database order.
        WaterDateUtils.getWaterInfoDb { list ->
            history.clear()
            history.addAll(list)
            CollectionUtil.normalize(history)
            //RecyclerView的适配器
            adapter = HistoryDrinkAdapter(history)
            //RecyclerView的点击事件，修改饮品类型和时间
            adapter?.setOnItemClickListener { _, _, position ->
                CommonUtil.showSelectDrinkTypeDialog(
                    requireContext(),
                    this,
                    requireActivity(),
                    position
                )
            }
            mDataBinding.rvHistory.adapter = adapter
            // Totals and the gauge are recomputed only after the list has been refilled.
            refreshTotals()
        }
    }

    /**
     * 更新波浪视图
     */
    @SuppressLint("SetTextI18n")
    private fun updateWaveProgress() {
        dailyTarget = SpHelper.get("target", 2000L) as Long
        // The divide with only a rounding mode keeps the dividend's long scale, and setScale(2)
        // rounds after that. For example, 550.1 / 2000 = 0.27505, which becomes 0.28 and then 28.
        // A target of 0 makes the divide throw an ArithmeticException.
        mDataBinding.waveLoadingView.progressValue = BigDecimal(totalMl)
            .divide(BigDecimal(dailyTarget), RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP)
            .multiply(BigDecimal(100)).toInt()
    }

    /**
     * 加载饮水记录到历史记录
     */
    @SuppressLint("SetTextI18n")
    fun addDrinkAndUpdate(amount: Int, type: String) {
        // The entry "设置" is a settings item in the drink choice, not a drink, so nothing is saved.
        if (type == "设置") {
            ToastUtils.showShort("请选择正确的饮品类型~")
            return
        }
        dailyTarget = SpHelper.get("target", 2000L) as Long
        WaterDateUtils.saveWaterDb(
            WaterInfo(
                reachWaterMax = DrinkTypeUtils.getMaxAmount(),
                water = amount,
                waterType = type,
                waterTypeQuantity = CommonUtil.calculateMl(amount, type),
                waterDate = System.currentTimeMillis()
            )
        ) {
            // Adds the new drink's share at 2 places, so 250 ml of 2000.0 gives 0.125, which
            // becomes 0.13 and then 13. The refreshTotals call below then sets progressValue again
            // from the summed total.
            mDataBinding.waveLoadingView.progressValue = mDataBinding.waveLoadingView.progressValue + (BigDecimal(
                CommonUtil.calculateMl(amount, type)
            ).divide(
                BigDecimal(dailyTarget).setScale(
                    1,
                    RoundingMode.HALF_UP
                ), 2, RoundingMode.HALF_UP
            ).toDouble() * 100).toInt()
            // The newest record goes to index 0, matching notifyItemInserted(0). This copy is
            // built separately from the saved one and carries no id, so the list is reloaded
            // from the database below before a row can be edited or deleted.
            history.add(
                0,
                WaterInfo(
                    reachWaterMax = DrinkTypeUtils.getMaxAmount(),
                    water = amount,
                    waterType = type,
                    waterTypeQuantity = CommonUtil.calculateMl(amount, type),
                    waterDate = System.currentTimeMillis()
                )
            )
            adapter?.notifyItemInserted(0)
            // Updates the total and gauge right away from the patched list, before the database
            // reload finishes.
            refreshTotals()
            loadHistory()
        }
    }

    /**
     * 每次显示时随机展示一条饮品提示
     */
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The index comes from RandomUtil.nextInt with bounds 0 and tips.size - 1. The tips list
        // is fixed and non-empty, so both bounds are valid indexes.
        mDataBinding.tvTips.text = tips[RandomUtil.nextInt(0, tips.size - 1)]
    }

    /**
     * Layout inflated into mDataBinding by the base fragment.
     */
    override fun getLayoutId(): Int = R.layout.fragment_main

    override fun onReady() {
    }

    /**
     * 初始化页面显示
     */
    @SuppressLint("SetTextI18n")
    fun updateDrinkDisplay() {
        // selectedIndex must be a valid index into drinkList, or this lookup throws.
        val currentDrinkType =
            DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex]
        //设置今日饮水为默认的ml
        mDataBinding.tvDrinkAmount.text = DrinkTypeUtils.getCurrentAmount().toString() + "ml"
        mDataBinding.ivDrink.setImageResource(currentDrinkType.icon)
        mDataBinding.tvDrinkType.text = currentDrinkType.type
        // Also rewrites tvDrinkAmount with getCurrentAmount, together with the total and the
        // gauge.
        refreshTotals()
    }

    /**
     * 更新今日目标饮水量
     */
    @SuppressLint("SetTextI18n")
    fun updateTargetText() {
        // Shows getMaxAmount, whereas initView shows the stored "target" value.
        mDataBinding.tvTarget.text =
            DrinkTypeUtils.getMaxAmount().toString() + "ml"
    }

    /**
     * 主页加载状态
     */
    fun reloadStatus() {
        // The 500 ms wait means the drink layouts keep their XML visibility until it ends.
        // llDrink's click checks that visibility, so a tap before then takes whichever branch the
        // layout starts in.
        launch {
            delay(500)
            if (!isDefaultSet()) {
                mDataBinding.layoutSelectedDrink.visibility = View.GONE
                mDataBinding.ivDrink.visibility = View.GONE
                mDataBinding.layoutDrinkInfo.visibility = View.GONE
                mDataBinding.layoutNoDefault.visibility = View.VISIBLE
                defaultSet = false
            } else {
                mDataBinding.layoutSelectedDrink.visibility = View.VISIBLE
                mDataBinding.ivDrink.visibility = View.VISIBLE
                // Opens the type dialog without a position, unlike the history rows, which pass
                // one.
                mDataBinding.ivDrink.throttleClick {
                    CommonUtil.showSelectDrinkTypeDialog(
                        requireContext(),
                        this@MainFragment,
                        requireActivity()
                    )
                }
                mDataBinding.layoutDrinkInfo.visibility = View.VISIBLE
                mDataBinding.layoutNoDefault.visibility = View.GONE
                defaultSet = true
            }
        }
    }

    /** Whether a default drink is stored; reloadStatus reads it after its delay. */
    fun isDefaultSet(): Boolean = SpHelper.get("default", "null") != "null"

    override fun initView() {
        // Called first, but its layout switch only lands after the delay, once the calls below
        // have run.
        reloadStatus()
        updateDrinkDisplay()
        loadHistory()
        dailyTarget = SpHelper.get("target", 2000L) as Long
        // Overwrites the amount that updateDrinkDisplay just wrote. The refreshTotals call from
        // loadHistory's callback later writes getCurrentAmount to the same view again.
        val defaultAmount = SpHelper.get("defaultTarget", 200) as Int
        mDataBinding.tvDrinkAmount.text = "${defaultAmount}ml"

        mDataBinding.tvTarget.text = dailyTarget.toString() + "ml"

        mDataBinding.tvTarget.throttleClick {
            // After the target dialog returns, the gauge is recomputed. updateWaveProgress reads
            // the target again from SpHelper.
            CommonUtil.showSetDailyTargetDialog(requireContext(), this) {
                updateWaveProgress()
            }
        }

        mDataBinding.llDrink.throttleClick {
            // Visibility stands in for "a default drink is set". When it is set, one tap logs the
            // current amount of the selected drink; otherwise the user is asked to pick a type.
            if (mDataBinding.layoutSelectedDrink.visibility == View.VISIBLE) {
                val amount = DrinkTypeUtils.getCurrentAmount()
                val type =
                    DrinkTypeUtils.drinkList[DrinkTypeUtils.selectedIndex].type
                addDrinkAndUpdate(amount, type)
            } else {
                CommonUtil.showSelectDrinkTypeDialog(
                    requireContext(),
                    this@MainFragment,
                    requireActivity()
                )
            }
        }
    }

    /**
     * Lazy-visibility hook from the base class; this fragment does nothing here.
     */
    override fun onBecomeVisible() {
    }
}
