/*
 * Shows one week of water intake: a row of day cells with a circular progress for each day that
 * has records, seven day buttons, a date label and a horizontal list of 24 hourly buckets for the
 * chosen day. Each resume reloads the week through WaterUtils.getWeekWaterInfo, and its callback
 * fills waterList, rebuilds the day cells, enables buttons for days with records and then selects
 * today. selectDay drives the date label, the button styling and buildDayData, which refills
 * dayList, the list the adapter reads, and notifies the adapter. Day indices 0 to 6 tie the
 * buttons, the bean week values and todayIndex together.
 */
package com.jallenia.water.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.R
import com.jallenia.water.adapter.HistoryItemDayAdapter
import com.jallenia.water.bean.WaterListBean
import com.jallenia.water.bean.WaterListDayBean
import com.jallenia.water.databinding.FragmentHistoryItemDayLayoutBinding
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.util.DensityUtil
import com.jallenia.water.util.WaterUtils
import com.jallenia.water.view.weight.CircularProgressView
import java.util.Calendar
import unnamed.Logger

class HistoryItemDayFragment : BaseLazyFragment<BaseViewModel<*>, FragmentHistoryItemDayLayoutBinding>(), View.OnClickListener {
    /**
     * Index of today in the same 0 to 6 scheme as WaterListBean.week; it is the selection applied
     * after every load and by the select-all button.
     */
    private var todayIndex = 0
    private var adapter: HistoryItemDayAdapter? = null
    private val waterList: MutableList<WaterListBean> = ArrayList<WaterListBean>()
    /**
     * This same instance is handed to the adapter in initView, so buildDayData must clear and
     * refill it in place rather than assign a new list.
     */
    private val dayList: MutableList<WaterListDayBean> = ArrayList<WaterListDayBean>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_history_item_day_layout
    }

    override fun initView() {
        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        // Calendar.DAY_OF_WEEK runs 1 to 7 starting at Sunday; weekDayIndex turns it into the
        // index that selectDay later compares with each bean's week.
        todayIndex = WaterUtils.weekDayIndex(dayOfWeek)

        binding!!.rvDayList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        adapter = HistoryItemDayAdapter(dayList)
        binding!!.rvDayList.adapter = adapter
    }

    override fun initData() {
    }

    override fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up records added elsewhere, and because the load ends in
        // selectDay(todayIndex), a day picked by hand is reset to today.
        loadWaterList()
    }

    private fun loadWaterList() {
        WaterUtils.getWeekWaterInfo(null
        ) { listWaterListBeans: ArrayList<WaterListBean> ->
            if (listWaterListBeans.isNotEmpty()) {
                // The select-all button gets its listener only when the week has at least one
                // bean.
                binding!!.butSelectAll.setOnClickListener(this)
            }
            // The callback can arrive after the fragment has left its activity; requireContext
            // below would throw then, so the rebuild is skipped.
            if (null == context || null == activity) return@getWeekWaterInfo
            waterList.clear()
            waterList.addAll(listWaterListBeans)
            // Clearing first keeps repeated resumes from stacking duplicate day cells.
            binding!!.llDayContainer.removeAllViews() //遍历集合,为每一天添加视图到容器里面,有数据的一天显示进度并可点击
            for (waterListBean in listWaterListBeans) {
                if (null == context || null == activity) {
                    break
                }
                // Inflated with attachToRoot false so the parent's layout params apply, and then
                // added by hand at the end of the loop.
                val waterItemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_month_layout, binding!!.llDayContainer, false)
                if (waterListBean.listWaterInfo.isNotEmpty()) {
                    val progressBar = waterItemView.findViewById<CircularProgressView>(R.id.progress_bar)
                    val ivFlag = waterItemView.findViewById<ImageView>(R.id.iv_flag)
                    ivFlag.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    // For example, 1500 drunk against a goal of 2000 gives 0.75 × 100 = 75; intake
                    // above the goal, such as 2500 of 2000, yields 125, as nothing here clamps the
                    // value.
                    val progress = ((waterListBean.waterCount.toFloat() / waterListBean.reachWaterMax.toFloat()) * 100)
                    Logger.log("当前进度：$progress")
                    progressBar.progress = progress.toInt()
                    // Only days that have records get a clickable button; days without records
                    // keep whatever listener they already had.
                    bindDayClick(waterListBean.week)
                }
                binding!!.llDayContainer.addView(waterItemView)
            }
            // Runs after all cells exist, so today's label, button state and hourly list reflect
            // the freshly loaded waterList.
            selectDay(todayIndex)
        }
    }

    /**
     * Updates the label, then the button styles, then the hourly data; an index outside 0 to 6
     * matches no branch, so the buttons keep their old style while label and data still update.
     */
    private fun selectDay(index: Int) {
        updateDateLabel(index)
        when (index) {
            0 -> {
                setDayButtonState(true, binding!!.butSelectDayOne)
                setDayButtonState(false, binding!!.butSelectDayTwo)
                setDayButtonState(false, binding!!.butSelectDayThree)
                setDayButtonState(false, binding!!.butSelectDayFour)
                setDayButtonState(false, binding!!.butSelectDayFive)
                setDayButtonState(false, binding!!.butSelectDaySix)
                setDayButtonState(false, binding!!.butSelectDayDay)
            }

            1 -> {
                setDayButtonState(false, binding!!.butSelectDayOne)
                setDayButtonState(true, binding!!.butSelectDayTwo)
                setDayButtonState(false, binding!!.butSelectDayThree)
                setDayButtonState(false, binding!!.butSelectDayFour)
                setDayButtonState(false, binding!!.butSelectDayFive)
                setDayButtonState(false, binding!!.butSelectDaySix)
                setDayButtonState(false, binding!!.butSelectDayDay)
            }

            2 -> {
                setDayButtonState(false, binding!!.butSelectDayOne)
                setDayButtonState(false, binding!!.butSelectDayTwo)
                setDayButtonState(true, binding!!.butSelectDayThree)
                setDayButtonState(false, binding!!.butSelectDayFour)
                setDayButtonState(false, binding!!.butSelectDayFive)
                setDayButtonState(false, binding!!.butSelectDaySix)
                setDayButtonState(false, binding!!.butSelectDayDay)
            }

            3 -> {
                setDayButtonState(false, binding!!.butSelectDayOne)
                setDayButtonState(false, binding!!.butSelectDayTwo)
                setDayButtonState(false, binding!!.butSelectDayThree)
                setDayButtonState(true, binding!!.butSelectDayFour)
                setDayButtonState(false, binding!!.butSelectDayFive)
                setDayButtonState(false, binding!!.butSelectDaySix)
                setDayButtonState(false, binding!!.butSelectDayDay)
            }

            4 -> {
                setDayButtonState(false, binding!!.butSelectDayOne)
                setDayButtonState(false, binding!!.butSelectDayTwo)
                setDayButtonState(false, binding!!.butSelectDayThree)
                setDayButtonState(false, binding!!.butSelectDayFour)
                setDayButtonState(true, binding!!.butSelectDayFive)
                setDayButtonState(false, binding!!.butSelectDaySix)
                setDayButtonState(false, binding!!.butSelectDayDay)
            }

            5 -> {
                setDayButtonState(false, binding!!.butSelectDayOne)
                setDayButtonState(false, binding!!.butSelectDayTwo)
                setDayButtonState(false, binding!!.butSelectDayThree)
                setDayButtonState(false, binding!!.butSelectDayFour)
                setDayButtonState(false, binding!!.butSelectDayFive)
                setDayButtonState(true, binding!!.butSelectDaySix)
                setDayButtonState(false, binding!!.butSelectDayDay)
            }

            6 -> {
                setDayButtonState(false, binding!!.butSelectDayOne)
                setDayButtonState(false, binding!!.butSelectDayTwo)
                setDayButtonState(false, binding!!.butSelectDayThree)
                setDayButtonState(false, binding!!.butSelectDayFour)
                setDayButtonState(false, binding!!.butSelectDayFive)
                setDayButtonState(false, binding!!.butSelectDaySix)
                setDayButtonState(true, binding!!.butSelectDayDay)
            }
        }
        buildDayData(index)
    }

    /**
     * Splits the chosen day's records into 24 hourly buckets in dayList. When waterList is empty
     * it returns before clearing, so the list keeps its previous content.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun buildDayData(week: Int) {
        if (waterList.isEmpty()) return
        val targetItem = waterList.firstOrNull { it.week == week }

        dayList.clear()

        var firstWaterHour = -1
        if (targetItem != null) {
            // The records are copied so matched ones can be removed without touching the bean's
            // own list; each later hour then scans only records not yet counted.
            val tempWaterList = ArrayList<WaterInfo>()
            if (targetItem.listWaterInfo.isNotEmpty()) {
                tempWaterList.addAll(targetItem.listWaterInfo)
            }
            //按小时统计饮水量
            for (index in 1..<25) {
                var totalHourWater = 0
                if (tempWaterList.isNotEmpty()) {
                    val removeList = ArrayList<WaterInfo>()
                    for (waterInfo in tempWaterList) {
                        // The hour comes from the device's default time zone, so the same
                        // timestamp can fall in a different bucket on another zone setting.
                        val calendarTemp = Calendar.getInstance()
                        calendarTemp.setTimeInMillis(waterInfo.waterDate)
                        // Buckets run 1..24, so hour 0 (after midnight) counts in bucket 24.
                        if ((calendarTemp[Calendar.HOUR_OF_DAY].takeIf { it > 0 } ?: 24) == index) {
                            Logger.log("获取到的时间-->$index")
                            removeList.add(waterInfo)
                            totalHourWater += waterInfo.water
                        }
                    }
                    if (removeList.isNotEmpty()) {
                        // Removing matches after the scan avoids changing the list while iterating
                        // it and ensures each record is counted in exactly one bucket.
                        tempWaterList.removeAll(removeList)
                    }
                }
                if (totalHourWater > 0 && firstWaterHour == -1) {
                    // Bucket index starts at 1 while adapter positions start at 0: a first record
                    // at 08:30 lands in bucket 8, giving position 7, and one at 00:15 lands in
                    // bucket 24, giving position 23.
                    firstWaterHour = index - 1
                }
                //初始化每一个小时的数据
                dayList.add(WaterListDayBean(targetItem.reachWaterMax, totalHourWater, index))
            }
        } else {
            Logger.log("没找到数据!")
            //初始化每一个小时的数据
            for (index in 1..<25) {
                // With no bean for the chosen week index, all 24 buckets are filled with a goal of
                // 0 and an amount of 0, so the list still shows a full day.
                dayList.add(WaterListDayBean(0, 0, index))
            }
        }
        // Every item may have changed, so the whole list is refreshed rather than individual
        // ranges.
        adapter?.notifyDataSetChanged()
        // Scrolls only when some hour has intake; otherwise the list stays where it was.
        if (firstWaterHour != -1) {
            //让RecyclerView滚动到第一个有饮水记录的小时
            DensityUtil.scrollToPosition(
                binding!!.rvDayList.layoutManager as LinearLayoutManager,
                binding!!.rvDayList, firstWaterHour
            )
        }
    }

    /**
     * Uses the same index-to-button mapping as selectDay and onClick; week values outside 0 to 6
     * enable nothing.
     */
    private fun bindDayClick(week: Int) {
        when (week) {
            0 -> binding!!.butSelectDayOne.setOnClickListener(this)
            1 -> binding!!.butSelectDayTwo.setOnClickListener(this)
            2 -> binding!!.butSelectDayThree.setOnClickListener(this)
            3 -> binding!!.butSelectDayFour.setOnClickListener(this)
            4 -> binding!!.butSelectDayFive.setOnClickListener(this)
            5 -> binding!!.butSelectDaySix.setOnClickListener(this)
            6 -> binding!!.butSelectDayDay.setOnClickListener(this)
        }
    }

    /**
     * Shows the bean's weekStr followed by its month and day. Calendar.MONTH is zero-based, so a
     * dateLong on 5 March gives 2 + 1 = 3 and the label reads "weekStr 3月5日"; a missing bean or an
     * empty week clears the text.
     */
    @SuppressLint("SetTextI18n")
    private fun updateDateLabel(week: Int) {
        if (waterList.isEmpty()) {
            binding!!.tvDate.text = ""
            return
        }
        val targetItem = waterList.firstOrNull { it.week == week }

        if (targetItem != null) {
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(targetItem.dateLong)
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DAY_OF_MONTH]
            binding!!.tvDate.text = "${targetItem.weekStr} ${month}月${day}日"
            return
        }
        binding!!.tvDate.text = ""
    }

    /**
     * The selected button gets the highlight background and white text; every other button loses
     * its background and turns grey.
     */
    private fun setDayButtonState(isSelected: Boolean, target: TextView) {
        if (isSelected) {
            target.setBackgroundResource(R.drawable.bg_day_history)
            target.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        } else {
            target.setBackgroundDrawable(null)
            target.setTextColor(Color.parseColor("#BEC4D1"))
        }
    }

    /**
     * Maps each button id to its day index, with the select-all button returning to today rather
     * than to a fixed index.
     */
    override fun onClick(view: View) {
        val id = view.getId()
        when (id) {
            R.id.but_select_all -> selectDay(todayIndex)
            R.id.but_select_day_day -> selectDay(6)
            R.id.but_select_day_five -> selectDay(4)
            R.id.but_select_day_four -> selectDay(3)
            R.id.but_select_day_one -> selectDay(0)
            R.id.but_select_day_six -> selectDay(5)
            R.id.but_select_day_three -> selectDay(2)
            R.id.but_select_day_two -> selectDay(1)
        }
    }

    companion object {
        /**
         * Factory with no arguments; the fragment takes everything it shows from WaterUtils when
         * resumed.
         */
        fun create(): HistoryItemDayFragment {
            return HistoryItemDayFragment()
        }
    }
}
