/*
 * Shows today's water totals above a three-tab area of day, week and month detail fragments.
 * initView pads the content below the status bar and wires the tab buttons to onClick. Both
 * onClick and the first lazy load go through showTab, which restyles the buttons and replaces the
 * child fragment in fl_tab. Each onResume drops any pending message 1 and posts a new one 500 ms
 * later, so resumes close together run loadHistory only once. loadHistory queries records from
 * today's midnight to tomorrow's midnight and writes the sums into the bound views.
 */
package com.jallenia.water.ui.fragment

import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.R
import com.jallenia.water.databinding.FragmentHistoryLayoutBinding
import com.jallenia.water.db.WaterDateUtils
import com.jallenia.water.util.DensityUtil
import java.util.Calendar
import unnamed.StatusBarUtils

class HistoryFragment : BaseLazyFragment<BaseViewModel<*>, FragmentHistoryLayoutBinding>(), View.OnClickListener {

    /**
     * Read once at construction and added to the top padding so content starts below the status
     * bar.
     */
    private val statusBarHeight = StatusBarUtils.getStatusBarHeight()
    /**
     * Lazy because requireContext needs an attached fragment, so the handler is first built in
     * onResume. The callback returns false, so the message also reaches Handler.handleMessage,
     * which a plain Handler leaves empty.
     */
    private val handler by lazy {
        Handler(
            requireContext().mainLooper
        ) {
            loadHistory()
            false
        }
    }


    override fun initDataObserver() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_history_layout

    override fun initView() {
        val padding = DensityUtil.dpToPx(12, requireContext())
        val bottomPadding = DensityUtil.dpToPx(21, requireContext())
        // For example, with 12 dp as 36 px and a 72 px status bar, the top padding is 108 px.
        binding.layoutContent.setPadding(padding, padding + statusBarHeight, padding, bottomPadding)
        binding.tvDay.setOnClickListener(this)
        binding.tvWeek.setOnClickListener(this)
        binding.tvMonth.setOnClickListener(this)
    }

    override fun onLazyLoad() {
        // 懒加载时显示默认tab
        showTab(1)
    }

    /**
     * Tab indexes map as 1 day, 2 week, 3 month, and any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_day -> showTab(1)
            R.id.tv_week -> showTab(2)
            R.id.tv_month -> showTab(3)
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // 先取消上一个消息
        handler.removeMessages(1)
        // 延迟500ms执行
        handler.sendEmptyMessageDelayed(1, 500)
    }

    private fun loadHistory() {
        // 获取今天零点和明天零点
        val calendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // clear() also zeroes milliseconds, which set() leaves alone, so the start is exactly
        // midnight.
        startCalendar.clear()
        startCalendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH],
            0, 0, 0,
        )
        val endCalendar = Calendar.getInstance()
        endCalendar.clear()
        endCalendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH],
            0, 0, 0,
        )
        // Adding one day rolls over month and year, e.g. Jan 31 gives Feb 1, so the range covers
        // all of today.
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)

        // 按时间范围查询喝水记录
        WaterDateUtils.getWaterInfoDb(startCalendar.time.time, endCalendar.time.time) { info, listData ->
            val standardDay = info.standardDay
            val signDay = info.signDay

            var totalWater = 0
            var cupCount = 0
            var averageWater = 0
            var dayCount = 0
            var maxWater = 0

            // dayCount is the number of returned records, not a count of distinct dates.
            if (!listData.isEmpty()) {
                binding.emptyView.visibility = View.GONE
                dayCount = listData.size
                for (waterInfo in listData) {
                    // 累加喝水记录
                    totalWater += waterInfo.water
                    cupCount += waterInfo.waterTypeQuantity
                }
                // 求平均
                averageWater = totalWater / dayCount
                // 求最大
                maxWater = listData.maxByOrNull { it.water }!!.water
            } else {
                binding.emptyView.visibility = View.VISIBLE
            }

            var drinkWaterGoal = 0
            if (listData.isNotEmpty()) {
                // The goal comes from the record with the latest waterDate and stays 0 when there
                // are no records.
                drinkWaterGoal = listData.maxByOrNull { it.waterDate }!!.reachWaterMax
            }

            // The maximum is at least the total, so going past the goal fills the bar, e.g. goal
            // 2000 and total 2500 give (2500, 2500).
            binding.progressView.setProgress(totalWater, Math.max(drinkWaterGoal, totalWater))

            var resultStr = totalWater.toString()
            // Inserts a comma before the last three digits, e.g. 1500 becomes "1,500", 12000 "12,000".
            if (totalWater >= 1000) {
                resultStr = resultStr.subSequence(0, resultStr.length - 3).toString() + "," + resultStr
                    .subSequence(resultStr.length - 3, resultStr.length)
            }
            binding.tvTotalWater.text = resultStr
            binding.tvCupCount.text = "$cupCount"
            binding.tvDrinkDays.text = "$dayCount"
            binding.tvMaxWater.text = "$maxWater"
            binding.tvAverageWater.text = "$averageWater"
            binding.tvStandardDays.text = "$standardDay"
            binding.tvSignDays.text = "$signDay"
        }
    }

    /**
     * The chosen tab gets white text and the wrapper background, and the other two get grey text
     * and no background. commitAllowingStateLoss does not throw if the state has already been
     * saved.
     */
    private fun showTab(index: Int) {
        when (index) {
            1 -> {
                binding.tvDay.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.white)
                )
                binding.tvDay.setBackground(
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_history_tips_wrapper)
                )
                binding.tvWeek.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_808184)
                )
                binding.tvWeek.setBackground(null)
                binding.tvMonth.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_808184)
                )
                binding.tvMonth.setBackground(null)
                val ft = childFragmentManager.beginTransaction()
                ft.replace(R.id.fl_tab, HistoryItemDayFragment.create())
                ft.commitAllowingStateLoss()
            }
            2 -> {
                binding.tvWeek.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.white)
                )
                binding.tvWeek.setBackground(
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_history_tips_wrapper)
                )
                binding.tvDay.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_808184)
                )
                binding.tvDay.setBackground(null)
                binding.tvMonth.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_808184)
                )
                binding.tvMonth.setBackground(null)
                val ft = childFragmentManager.beginTransaction()
                // Week and month both use HistoryItemWeekFragment, told apart by the argument 1 or
                // 2.
                ft.replace(R.id.fl_tab, HistoryItemWeekFragment.newInstance(1))
                ft.commitAllowingStateLoss()
            }
            3 -> {
                binding.tvMonth.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.white)
                )
                binding.tvMonth.setBackground(
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_history_tips_wrapper)
                )
                binding.tvDay.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_808184)
                )
                binding.tvDay.setBackground(null)
                binding.tvWeek.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_808184)
                )
                binding.tvWeek.setBackground(null)
                val ft = childFragmentManager.beginTransaction()
                ft.replace(R.id.fl_tab, HistoryItemWeekFragment.newInstance(2))
                ft.commitAllowingStateLoss()
            }
        }
    }

    companion object {
        fun create(): HistoryFragment {
            return HistoryFragment()
        }
    }
}
