/*
 * Shows water-intake history as a stacked bar chart for one week, or for one calendar month when
 * the mode is 2. onResume and the left and right containers call loadRecords with a shared offset
 * that steps the period backward or forward. loadRecords asks WaterUtils for the per-day beans and
 * refills records. It then sets the title, derives axisMax and unitSize, and calls setupLeftAxis
 * and drawBars. The X and Y axis formatters read records and unitSize when they are drawn, so both
 * must be updated before the chart redraws.
 */
package com.jallenia.water.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.R
import com.jallenia.water.bean.WaterListBean
import com.jallenia.water.databinding.FragmentHistoryItemWeekBinding
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.util.WaterUtils
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Calendar
import kotlin.math.min

class HistoryItemWeekFragment : BaseLazyFragment<BaseViewModel<*>, FragmentHistoryItemWeekBinding>(), View.OnClickListener {
    companion object {
        private const val gotoTypeKey = "GOTO_TYPE_KEY"
        /**
         * Stores the mode in the arguments; initView reads it back and falls back to 1, the week
         * view, when it is absent.
         */
        fun newInstance(viewMode: Int): HistoryItemWeekFragment {
            val fragment = HistoryItemWeekFragment()
            val bundle = Bundle()
            bundle.putInt(gotoTypeKey, viewMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewMode = 1
    /**
     * Counts whole weeks or months away from the current one, with negative values in the past. It
     * is changed only by onClick and survives onResume, so returning to the screen reloads the
     * same period.
     */
    private var offset = 0
    /**
     * Holds the per-day beans of the period on screen; the X axis formatter turns a bar index into
     * a date by indexing this list.
     */
    private val records = arrayListOf<WaterListBean>()
    private var axisMax = 0
    /**
     * Sets how far down one recorded drink is drawn below zero; the left axis formatter divides by
     * it to turn a negative value back into a count.
     */
    private var unitSize = 0
    /**
     * Remembered so setupLeftAxis can remove the previous line before adding a new one; without
     * that, every reload would stack another limit line.
     */
    private var targetLine: LimitLine? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_item_week
    }
    override fun initViewObservable() {}

    override fun initView() {
        arguments?.getInt(gotoTypeKey, 1)?.let {
            viewMode = it
        }
        viewBinding.let {
            it.leftContainer.setOnClickListener(this)
            it.rightContainer.setOnClickListener(this)
            it.barChart.setDragDecelerationEnabled(true)
            //触摸使能
            it.barChart.setTouchEnabled(true)
            //拖拽使能
            it.barChart.setDragEnabled(true)
            //缩放使能
            it.barChart.setScaleEnabled(false)
            //双指缩放使能
            it.barChart.setPinchZoom(false)
            //双击缩放使能
            it.barChart.setDoubleTapToZoomEnabled(false)
            //横向缩放使能
            it.barChart.setScaleXEnabled(false)
            //网格背景画
            it.barChart.setDrawGridBackground(false)
            //网格背景色
            it.barChart.setGridBackgroundColor(Color.TRANSPARENT)
        }
        setupDescription()
        hideLegend()
        setupXAxis()
    }

    override fun initData() {

    }

    /**
     * The pre-decrement and pre-increment update the stored offset and pass the new value in one
     * step, so the left container moves to the earlier period and the right one to the later
     * period.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_container -> {
                loadRecords(--offset)
            }
            R.id.right_container -> {
                loadRecords(++offset)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadRecords(offset)
    }

    @SuppressLint("SetTextI18n")
    private fun loadRecords(offset: Int) {
        // Skips loading while the fragment is detached; the callbacks repeat this check because
        // results can arrive after the view is gone.
        if (context == null || activity == null) return
        if (viewMode == 2) {
            val now = Calendar.getInstance()
            // Builds 00:00:00 on day 1 of the current month and then shifts it by whole months, so
            // an offset of -1 in March gives 1 February.
            val monthOffsetTime = Calendar.getInstance().apply {
                clear()
                set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, 0, 0, 0)
                if (offset != 0) {
                    add(Calendar.MONTH, offset)
                }
            }
            WaterUtils.getMonthWaterInfo(monthOffsetTime.timeInMillis) { result ->
                if (context == null || activity == null) return@getMonthWaterInfo
                records.clear()
                records.addAll(result)
                val cal = Calendar.getInstance()
                // The title takes the year and the 1-based month from the first day's date.
                cal.timeInMillis = result[0].dateLong
                val title = "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH)+1}月"
                viewBinding.titleText.text = title
                val monthInfo = arrayListOf<WaterInfo>()
                for (r in result) {
                    monthInfo.addAll(r.listWaterInfo)
                }
                // The average divides the total by the number of individual drink records, not by
                // days, using integer division: 250, 300 and 310 ml give 860 / 3 = 286. This value
                // becomes the monthly-average limit line.
                val sumWater = monthInfo.sumOf { it.water }
                val average = if (monthInfo.isNotEmpty()) {
                    sumWater / monthInfo.size
                } else {
                    0
                }

                // 获取最大的记录数
                val maxRecord = result.maxByOrNull { it.listWaterInfo.size }!!
                // The maximum waterCount over all days is 0 when no day has one. maxRecord is the
                // day with the most drink entries, and its reachWaterMax serves as the goal for
                // the comparison below.
                val maxCount = result.maxByOrNull { it.waterCount }?.waterCount ?: 0

                // 柱状图标签
                axisMax = when {
                    // When the largest intake exceeds the goal, the bound snaps to 100, 1000 or
                    // 10000, with unitSize one tenth of it. Intake 1500 with goal 1200 gives
                    // axisMax 10000 and unitSize 1000. Otherwise the bound is the goal plus
                    // headroom: a goal of 2000 gives unitSize 100 and axisMax 2000 + 1000 = 3000.
                    maxCount > maxRecord.reachWaterMax -> {
                        when {
                            100 > maxCount -> 100
                            1000 > maxCount -> 1000
                            else -> 10000
                        }.apply {
                            unitSize = when {
                                100 > maxCount -> 10
                                1000 > maxCount -> 100
                                else -> 1000
                            }
                        }
                    }
                    else -> {
                        // `also` sets unitSize from the goal and passes the goal unchanged to
                        // `let`, which picks the headroom.
                        maxRecord.reachWaterMax.also {
                            unitSize = when {
                                999 > it -> 10
                                9999 > it -> 100
                                else -> 1000
                            }
                        }.let {
                            when {
                                999 > it -> 100
                                9999 > it -> 1000
                                else -> 10000
                            }.let { headroom ->
                                maxRecord.reachWaterMax + headroom
                            }
                        }
                    }
                }
                // In month view the limit line marks the average rather than a goal.
                setupLeftAxis(axisMax.toFloat(), average.toFloat())
                drawBars(result)
            }
        } else {
            val calendar = Calendar.getInstance()
            if (this.offset != 0) {
                // Shifts today by whole weeks, and WaterUtils builds the week from that time. The
                // condition reads the field while the shift uses the parameter; every caller
                // passes the field, so the two agree.
                calendar.add(Calendar.DAY_OF_MONTH, offset * 7)
            }
            WaterUtils.getWeekWaterInfo(calendar.timeInMillis) { result ->
                if (context == null || activity == null) return@getWeekWaterInfo
                records.clear()
                records.addAll(result)
                val cal = Calendar.getInstance()
                cal.timeInMillis = result[0].dateLong
                val dd1 = cal[Calendar.DAY_OF_MONTH]
                val mm1 = cal[Calendar.MONTH] + 1
                val dateString1 = mm1.toString() + "\u6708" + dd1 + "\u65E5"
                // The title spans the first and seventh entries, formatted as M月D日-M月D日.
                cal.timeInMillis = result[6].dateLong
                val dd2 = cal[Calendar.DAY_OF_MONTH]
                val mm2 = cal[Calendar.MONTH] + 1
                val dateString2 = mm2.toString() + "\u6708" + dd2 + "\u65E5"
                val title = "$dateString1-$dateString2"
                viewBinding.titleText.text = title

                // 获取最大的记录数
                val maxRecord = result.maxByOrNull { it.listWaterInfo.size }!!
                val maxCount = result.maxByOrNull { it.waterCount }?.waterCount ?: 0


                val weekInfo = arrayListOf<WaterInfo>()
                for (r in result) {
                    weekInfo.addAll(r.listWaterInfo)
                }
                // The week's goal comes from the most recent drink record by waterDate; with no
                // records it is 0, so the limit line lies on the zero line.
                val maxItem = if (weekInfo.isNotEmpty()) {
                    weekInfo.maxByOrNull { it.waterDate }
                } else {
                    null
                }
                // 目标线
                val weekGoal = maxItem?.reachWaterMax ?: 0

                // 柱状图标签
                axisMax = when {
                    // Same bound and unit derivation as the month branch, with the same worked
                    // numbers.
                    maxCount > maxRecord.reachWaterMax -> {
                        when {
                            100 > maxCount -> 100
                            1000 > maxCount -> 1000
                            else -> 10000
                        }.apply {
                            unitSize = when {
                                100 > maxCount -> 10
                                1000 > maxCount -> 100
                                else -> 1000
                            }
                        }
                    }
                    else -> {
                        maxRecord.reachWaterMax.also {
                            unitSize = when {
                                999 > it -> 10
                                9999 > it -> 100
                                else -> 1000
                            }
                        }.let {
                            when {
                                999 > it -> 100
                                9999 > it -> 1000
                                else -> 10000
                            }.let { headroom ->
                                maxRecord.reachWaterMax + headroom
                            }
                        }
                    }
                }
                setupLeftAxis(axisMax.toFloat(), weekGoal.toFloat())
                drawBars(result)
            }
        }
    }

    // 柱状图
    private fun drawBars(data: ArrayList<WaterListBean>) {
        viewBinding.barChart.animateXY(1000, 1000)
        viewBinding.barChart.setFitBars(false)
        viewBinding.barChart.setDrawValueAboveBar(false)

        val values: ArrayList<BarEntry> = ArrayList<BarEntry>()
        for ((i, d) in data.withIndex()) {
            // Each bar stacks the day's intake upward and its drink count times unitSize downward.
            // Three drinks with unitSize 100 draw to -300, which the left axis labels as 3次. The
            // two colors apply to these two stack segments in that order.
            values.add(BarEntry(i.toFloat(), floatArrayOf(d.waterCount.toFloat(), -(d.listWaterInfo.size * unitSize).toFloat())))
        }
        val set1 = BarDataSet(values, "")
        set1.setColors(Color.parseColor("#3AA8FF"), Color.parseColor("#50F3B7"))
        val barData = BarData(set1)
        barData.setBarWidth(0.3f)
        set1.setDrawValues(false)
        viewBinding.barChart.setData(barData)
        // Requests one X label per day in the period.
        viewBinding.barChart.xAxis.setLabelCount(data.size)
        // 思考：这里是0~7，还是0~6。（按道理，从小开始）
        viewBinding.barChart.setVisibleXRange(0f, 7f)
    }

    // 说明
    private fun setupDescription() {
        // Turns off the chart's description text and assigns the same object back to the chart.
        val desc = viewBinding.barChart.description
        desc.setEnabled(false)
        viewBinding.barChart.description = desc
    }

    // 隐藏说明
    private fun hideLegend() {
        viewBinding.barChart.legend.setEnabled(false)
    }

    // 底部轴
    private fun setupXAxis() {
        val xAxis = viewBinding.barChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // 轴线、网格与标签样式
        xAxis.setDrawGridLines(false)
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setAxisLineColor(Color.parseColor("#BEC4D1"))
        xAxis.setAxisLineWidth(0.5f)
        xAxis.setTextColor(Color.parseColor("#9CA7BE"))
        xAxis.setTextSize(10f)
        xAxis.setValueFormatter(object :IAxisValueFormatter{
            override fun formatValue(value: Float): String? {
                val intValue = value.toInt()
                // The X value is a bar index. Indices inside records become that day's date, with
                // single digits zero-padded; month view shows only the day, week view shows
                // month/day, and any other index gets an empty label.
                return if (records.size > intValue){
                    val targetDate = records[min(intValue, records.size-1)].dateLong

                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = targetDate
                    val month = calendar.get(Calendar.MONTH) + 1
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    val monthStr = if (month > 9){
                        month.toString()
                    } else {
                        "0${month}"
                    }
                    val dayStr = if (day > 9){
                        day.toString()
                    } else {
                        "0${day}"
                    }
                    if (viewMode != 2){
                        "$monthStr/$dayStr"
                    } else {
                        dayStr
                    }
                } else {
                    ""
                }
            }
        })
        // Keeps the label interval from falling below the axis granularity, so fractional
        // positions that toInt maps to the same index are not labelled twice.
        xAxis.setGranularityEnabled(true)
    }

    private fun setupLeftAxis(limitValue: Float, targetValue: Float) {
        viewBinding.barChart.axisRight.setEnabled(false)
        val leftAxis: YAxis = viewBinding.barChart.getAxisLeft()
        leftAxis.setTextSize(9f)
        leftAxis.setTextColor(Color.parseColor("#9CA7BE"))
        leftAxis.setXOffset(2f)
        // 上下对称的纵轴范围
        leftAxis.setAxisMaximum(limitValue)
        leftAxis.setAxisMinimum(-limitValue)
        leftAxis.setDrawGridLines(false)
        leftAxis.setZeroLineWidth(0.5f)
        leftAxis.setZeroLineColor(Color.parseColor("#BEC4D1"))
        leftAxis.setDrawZeroLine(true)
        targetLine?.let {
            leftAxis.removeLimitLine(it)
        }
        // Month view labels the line as the monthly average, and week view labels it as the goal.
        targetLine = if (viewMode == 2){
            LimitLine(targetValue, "月平均 ${targetValue.toInt()}ml")
        } else {
            LimitLine(targetValue, "目标 ${targetValue.toInt()}ml")
        }
        targetLine?.setLineColor(Color.parseColor("#0666FB"))
        targetLine?.setTextColor(Color.parseColor("#0666FB"))
        // 目标线
        leftAxis.addLimitLine(targetLine)
        leftAxis.setDrawLimitLinesBehindData(true)

        leftAxis.setValueFormatter(object :IAxisValueFormatter{
            override fun formatValue(value: Float): String {
                // Values above -1 are shown as millilitres. Lower values are negated and divided
                // by unitSize to give a count: -300 with unitSize 100 becomes 3次.
                return if (value > -1f){
                    "${value.toInt()}ml"
                }else {
                    "${-value.toInt()/unitSize}次"
                }
            }
        })
        viewBinding.barChart.axisRight.setEnabled(false)
    }
}
