/*
 * Builds per-day water summaries and hands them to a callback, either for a whole month or for a
 * Monday-to-Sunday week. Each public loader runs on an IO coroutine. It walks a Calendar across
 * the wanted days and turns each day into a WaterListBean through buildWaterListBean, which reads
 * that day's records from WaterDateUtils. It then sorts the list and switches to the Main
 * dispatcher to call backResult. weekDayIndex maps Calendar's Sunday-first DAY_OF_WEEK to a
 * Monday-first index, which picks the week's span and orders the week list.
 */
package com.jallenia.water.util

import com.jallenia.water.bean.WaterListBean
import com.jallenia.water.db.WaterDateUtils
import com.jallenia.water.db.WaterInfo
import unnamed.Logger
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WaterUtils {

    /**
     * Summarizes one day: reachWaterMax is the highest reachWaterMax among that day's records, and
     * waterCount is the sum of their water values. dateLong is the calendar's exact millis, so any
     * time of day it carries is kept.
     */
    private fun buildWaterListBean(calendar: Calendar): WaterListBean {
        val weekIndex = weekDayIndex(calendar.get(Calendar.DAY_OF_WEEK))
        val weekName = weekdayName(calendar.get(Calendar.DAY_OF_WEEK))
        val waterList = WaterDateUtils.getWaterInfosOfDay(calendar.timeInMillis)


        // A day with no records leaves both values at zero.
        var reach = 0
        var sumWater = 0
        if (waterList.isNotEmpty()) {
            val max = waterList.maxBy {
                it.reachWaterMax
            }
            reach = max.reachWaterMax
            waterList.forEach {
                sumWater += it.water
            }
        }
        return WaterListBean(
            reachWaterMax = reach,
            week = weekIndex,
            listWaterInfo = waterList,
            weekStr = weekName,
            waterCount = sumWater,
            dateLong = calendar.timeInMillis
        )
    }
    /**
     * Collects one bean per day, from the start date to the last day of that month, and delivers
     * the list on the main thread. The work runs in a new IO-dispatched scope on each call.
     */
    fun getMonthWaterInfo(time: Long? = null,backResult: (ArrayList<WaterListBean>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
           val dayList = ArrayList<WaterListBean>()
            val temp = Calendar.getInstance()
            val cal = Calendar.getInstance()
            cal.clear()
            // By default the start is the first of the current month at 00:00:00. A non-null time
            // replaces it as is, so the walk begins on that day and keeps its time of day.
            cal.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), 1, 0, 0, 0)
            if (time != null){
                cal.timeInMillis = time
            }
            // month is captured before stepping, so the loop can stop as soon as adding a day
            // rolls into the next month.
            val month = cal.get(Calendar.MONTH)

            dayList.add(buildWaterListBean(cal))
            // 40 steps exceed any month length, so the break always ends the loop. For a 30-day
            // month starting on day 1, steps 1 to 29 add days 2 to 30, and step 30 reaches the
            // next month, giving 30 beans.
            for (i in 1..40) {
                cal.add(Calendar.DAY_OF_MONTH, +1)
                if (cal.get(Calendar.MONTH) != month) {
                    break
                } else {
                    dayList.add(buildWaterListBean(cal))
                }
            }
            if (dayList.size>1){
                // Beans are ordered by ascending dateLong.
                Collections.sort(dayList, DateLongComparator())
            }
            Logger.log("数据总量当前---》${dayList.size}")
            dayList.forEach {
                Logger.log("当前---》$it")
            }

            // The callback runs on Dispatchers.Main, so it can touch UI state.
            withContext(Dispatchers.Main){
                backResult(dayList)
            }
        }
    }

    /**
     * Converts Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday) to Monday = 0 through Sunday = 6.
     * For example, Wednesday (4) reads slot 3 and gives 2. Values outside 1 to 7 throw an index
     * exception.
     */
    fun weekDayIndex(dayOfWeek: Int): Int {
        val mondayFirstIndex = arrayOf(6, 0, 1, 2, 3, 4, 5)
        return mondayFirstIndex[dayOfWeek - 1]
    }

    /**
     * Names are in Sunday-first order to match DAY_OF_WEEK - 1.
     */
    fun weekdayName(dayOfWeek: Int): String {
        val names = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        return names[dayOfWeek - 1]
    }

    /**
     * Collects seven beans for the Monday-to-Sunday week containing today, or containing time when
     * given, and delivers them on the main thread.
     */
    fun getWeekWaterInfo(time: Long? = null,backResult: (ArrayList<WaterListBean>) -> Unit){
        CoroutineScope(Dispatchers.IO).launch {
            val weekList = ArrayList<WaterListBean>()
            val temp = Calendar.getInstance()
            val cal = Calendar.getInstance()
            cal.clear()
            cal.set(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            if (time != null){
                // Every other day is rebuilt from cal's year, month and day at midnight, so only
                // the anchor bean keeps a given time's time of day.
                cal.timeInMillis = time
            }
            val weekId = weekDayIndex(cal.get(Calendar.DAY_OF_WEEK))
            when (weekId) {
                //    星期一
                0 -> {
                    // On a Monday the anchor comes first, and six copies step forward one to six
                    // days.
                    for (i in 1..7) {
                        if (i == 1) {
                            weekList.add(buildWaterListBean(cal))
                        } else {
                            //          创建新的calendar对象，否则add方法时间也会增加在cal对象里
                            val calendar = Calendar.getInstance()
                            calendar.clear()
                            calendar.set(
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH),
                                0,
                                0,
                                0
                            )
                            //          往后加到周日
                            calendar.add(Calendar.DAY_OF_MONTH, i - 1)
                            weekList.add(buildWaterListBean(calendar))
                        }

                    }
                }
                //    星期日
                6 -> {
                    // On a Sunday six copies step back one to six days, reaching Monday, and the
                    // anchor is added last.
                    for (i in 1..7) {
                        if (i == 7) {
                            weekList.add(buildWaterListBean(cal))
                        } else {
                            //          创建新的calendar对象，否则add方法时间也会增加在cal对象里
                            val calendar = Calendar.getInstance()
                            calendar.clear()
                            calendar.set(
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH),
                                0,
                                0,
                                0
                            )
                            //          倒退六天的情况
                            calendar.add(Calendar.DAY_OF_MONTH, -i)
                            weekList.add(buildWaterListBean(calendar))
                        }

                    }
                }
                else -> {
                    // Mid-week, weekId days are added going back, then the anchor, then 6 - weekId
                    // days going forward. For Wednesday (weekId 2) that is 2 back, today and 4
                    // forward: seven in all.
                    for (i in 1..weekId) {
                        //          创建新的calendar对象，否则add方法时间也会增加在cal对象里
                        val calendar = Calendar.getInstance()
                        calendar.clear()
                        calendar.set(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH),
                            0,
                            0,
                            0
                        )
                        //          倒退到周一
                        calendar.add(Calendar.DAY_OF_MONTH, -i)
                        weekList.add(buildWaterListBean(calendar))
                    }
                    //        今天
                    weekList.add(buildWaterListBean(cal))
                    //        周日
                    val weekend = 6 - weekId
                    for (i in 1..weekend) {
                        //          创建新的calendar对象，否则add方法时间也会增加在cal对象里
                        val calendar = Calendar.getInstance()
                        calendar.clear()
                        calendar.set(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH),
                            0,
                            0,
                            0
                        )
                        //          往后加到周日
                        calendar.add(Calendar.DAY_OF_MONTH, i)
                        weekList.add(buildWaterListBean(calendar))
                    }
                }
            }
            if (weekList.size>1){
                // The backward loops add days in descending order, so sorting by week index is
                // what puts the list in Monday-to-Sunday order.
                Collections.sort(weekList, WeekComparator())
            }
            weekList.forEach {
                Logger.log("当前---》$it")
            }

            withContext(Dispatchers.Main){
                backResult(weekList)
            }
        }
    }

    /**
     * Orders beans by ascending dateLong.
     */
    internal class DateLongComparator : Comparator<WaterListBean> {
        override fun compare(s1: WaterListBean, s2: WaterListBean): Int {
            return s1.dateLong.compareTo(s2.dateLong)
        }
    }
    /**
     * Orders beans by Monday-first week index, 0 to 6.
     */
    internal class WeekComparator : Comparator<WaterListBean> {
        override fun compare(s1: WaterListBean, s2: WaterListBean): Int {
            return s1.week.compareTo(s2.week)
        }
    }
}
