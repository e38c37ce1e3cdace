/*
 * Offers a singleton of day-based helpers over the water-record and user tables, reached through
 * DatabaseManager and UserInfoRepository. Each day is taken as the local span from midnight to the
 * next midnight minus one millisecond. Callback methods do their database work in a new IO
 * coroutine and report back on the main dispatcher. The plain-return methods query on the calling
 * thread, and within this object they are only called from such IO coroutines. saveWaterDb ties
 * them together: it counts the day's records, writes the record, checks the goal, then updates
 * sign-in and goal-day counters on the user.
 */
package com.jallenia.water.db

import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 日期工具类
 */
object WaterDateUtils {
    /**
     * 删除喝水记录
     */
    fun deleteWaterHistory(time: Long, backResult: (isSuccess: Boolean) -> Unit) {
        // Passes time as the id to deleteById; the callback gets true on success, or false if any
        // exception is thrown.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                DatabaseManager.instance.getDatabase().waterInfoDao().deleteById(time)
                withContext(Dispatchers.Main) {
                    backResult.invoke(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    backResult.invoke(false)
                }
            }
        }
    }

    /**
     * 获取指定日期记录的条数
     */
    fun getWaterCountOfDay(time: Long): Int {
        // Only the year, month and day of this calendar are used, so a time such as 15:30 maps to
        // its own day.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time

        val startCalendar = Calendar.getInstance()
        // clear() also zeroes the milliseconds, so the start is exactly 00:00:00.000 local time.
        startCalendar.clear()
        startCalendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] = 0
        val endCalendar = Calendar.getInstance()
        endCalendar.clear()
        endCalendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] = 0
        // add() rolls over month and year, so Jan 31 moves to Feb 1.
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)

        // The upper bound is the day's last millisecond (23:59:59.999), which keeps the next
        // midnight out of the range.
        return DatabaseManager.instance.getDatabase().waterInfoDao()
            .countBetween(startCalendar.timeInMillis, endCalendar.timeInMillis - 1)
    }

    /**
     * 获取指定日期的喝水记录条目
     */
    fun getWaterInfosOfDay(time: Long): ArrayList<WaterInfo> {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time

        val startCalendar = Calendar.getInstance()
        startCalendar.clear()
        startCalendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] = 0
        val startTime = startCalendar.timeInMillis
        val endCalendar = Calendar.getInstance()
        endCalendar.clear()
        endCalendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] = 0
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val endTime = endCalendar.timeInMillis - 1

        // Copies the DAO result into a new ArrayList so the caller gets the mutable type.
        return ArrayList(
            DatabaseManager.instance.getDatabase().waterInfoDao().getBetween(startTime, endTime)
        )
    }

    /**
     * 根据[start,end)返回用户信息以及ArrayList<WaterInfo>
     */
    fun getWaterInfoDb(
        start: Long,
        end: Long,
        backResult: (userInfo: UserInfo, waterList: ArrayList<WaterInfo>) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // end - 1 turns the half-open [start, end) into the inclusive bounds passed to
                // getBetween.
                val waterList = ArrayList(
                    DatabaseManager.instance.getDatabase().waterInfoDao()
                        .getBetween(start, end - 1)
                )
                val userInfo =UserInfoRepository.loadUser()

                withContext(Dispatchers.Main) {
                    backResult.invoke(userInfo, waterList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If the query fails, the user is loaded again and the callback still runs, with
                // an empty list.
                val userInfo = UserInfoRepository.loadUser()
                withContext(Dispatchers.Main) {
                    backResult.invoke(userInfo, ArrayList())
                }
            }
        }
    }

    /**
     * 获取今日喝水记录
     */
    fun getWaterInfoDb(backResult: (data: ArrayList<WaterInfo>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Uses the current time, so the range is today's midnight through 23:59:59.999.
                val calendar = Calendar.getInstance()
                val startCalendar = Calendar.getInstance()
                startCalendar.clear()
                startCalendar[
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH],
                        0,
                        0
                ] = 0
                val endCalendar = Calendar.getInstance()
                endCalendar.clear()
                endCalendar[
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH],
                        0,
                        0
                ] = 0
                endCalendar.add(Calendar.DAY_OF_MONTH, 1)

                val result = ArrayList(
                    DatabaseManager.instance.getDatabase().waterInfoDao()
                        .getBetween(
                            startCalendar.timeInMillis,
                            endCalendar.timeInMillis - 1
                        )
                )

                withContext(Dispatchers.Main) {
                    backResult.invoke(result)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    // Any failure gives the callback an empty list instead of an error.
                    backResult.invoke(ArrayList())
                }
            }
        }
    }

    /**
     * 判断指定的日期是否达标
     * @param time 指定日期的毫秒时间戳,比如当前日期的时间戳;或者某一天的非0点时间戳
     */
    fun isWaterGoalReached(time: Long): Boolean {
        //获取那一天的喝水记录列表
        val waterInfos = getWaterInfosOfDay(time)
        // A day with no records never counts as reached.
        if (waterInfos.isEmpty()) return false
        // The goal is the largest reachWaterMax among the day's records; e.g. goals 1500 and 2000
        // with water 300 and 500 sum to 800, which is below 2000, so the result is false.
        var maxGoalInfo = waterInfos[0]
        for (i in 1 until waterInfos.size) {
            if (maxGoalInfo.reachWaterMax < waterInfos[i].reachWaterMax) {
                maxGoalInfo = waterInfos[i]
            }
        }
        val waterMl = waterInfos.sumOf { it.water }
        return waterMl >= maxGoalInfo.reachWaterMax
    }

    /**
     * 保存或更新记录至数据库
     */
    fun saveWaterDb(data: WaterInfo, backResult: (isSuccess: Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {

                //获取那一天已有的记录条数
                val waterInfoCountOfDay = getWaterCountOfDay(data.waterDate)

                val userInfo = UserInfoRepository.loadUser()
                // Tracks whether userInfo changed, so the user row is written only when needed.
                var needUpdate = false

                //如果那一天还没有记录,则签到天数+1
                if (waterInfoCountOfDay == 0) {
                    userInfo.signDay += 1
                    needUpdate = true
                }
                //如果是新增
                if (data.id == null) {
                    DatabaseManager.instance.getDatabase().waterInfoDao().insert(data)
                }
                //如果是更新
                else {
                    DatabaseManager.instance.getDatabase().waterInfoDao().update(data)
                }

                //如果这一天达标了
                if (isWaterGoalReached(data.waterDate)) {
                    //计算今天0点的时间戳
                    val todayCalendar = Calendar.getInstance()

                    val targetCalendar = Calendar.getInstance()
                    targetCalendar.clear()
                    targetCalendar[
                            todayCalendar[Calendar.YEAR],
                            todayCalendar[Calendar.MONTH],
                            todayCalendar[Calendar.DAY_OF_MONTH],
                            0,
                            0
                    ] = 0

                    // standardDate holds today's midnight, not the record's day, so standardDay
                    // rises at most once per calendar day on which a saved day reaches its goal.
                    if (userInfo.standardDate != targetCalendar.timeInMillis) {
                        userInfo.standardDay += 1 //(日期不同)达标天数+1
                        userInfo.standardDate = targetCalendar.timeInMillis //保存日期
                        needUpdate = true
                    }
                }

                //更新用户喝水达标信息
                if (needUpdate) {
                    // A failure here still reaches the catch, but the record written above stays
                    // saved.
                    DatabaseManager.instance.getDatabase().userInfoDao().update(userInfo)
                }

                withContext(Dispatchers.Main) {
                    backResult.invoke(true)
                }
            } catch (e: Exception) {
                // Any exception, from counting, writing or the goal check, is reported as false on
                // the main dispatcher.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    backResult.invoke(false)
                }
            }
        }
    }


}
