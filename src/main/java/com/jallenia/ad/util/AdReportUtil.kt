/*
 * Records ad revenue (cpm) in key-value storage and reports it, together with activation-style
 * events, to a remote reporting API. requestReportPlan fetches thresholds from the server and
 * stores them. reportActivate, reportReActivate and reportAdData read those stored values back, so
 * what they do depends on whether a plan request succeeded earlier. Network calls run on the
 * process lifecycle scope on the IO dispatcher, and their failures are caught and not rethrown.
 * Once-only events are guarded by stored flags that are written only after a successful call.
 */
package com.jallenia.ad.util

import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jallenia.ad.SQAdManager
import com.jallenia.ad.net.AdApiService
import com.jallenia.ad.net.RetrofitFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AdReportUtil {

    /**
     * Built on first access, so every report shares one service instance.
     */
    val api: AdApiService by lazy {
        RetrofitFactory.getInstance()
            .create("https://report-api.example/", AdApiService::class.java)
    }

    // Adds cpm to today's accumulated cpm and returns the new total
    internal fun calculateTodayCpm(cpm: Int = 0): Int {
        // The key includes the current date, so each new day starts from the default 0; e.g. a
        // stored 120 plus cpm 30 saves and returns 150.
        val currentDate = TimeUtil.todayDate
        val dataKey = "cpmDate:" + currentDate
        var todayCpm = MMKVUtil.get(dataKey, 0) as Int
        todayCpm += cpm
        MMKVUtil.save(dataKey, todayCpm)
        return todayCpm
    }

    /**
     * Only the reward-video position is stored, and each call overwrites the day's value, so it
     * holds the last video cpm rather than a sum.
     */
    private fun calculateEveryAdPositionCpm(adPosition: String, cpm: Int){
        val dataKey = "currentDate_" + TimeUtil.todayDate + "_ad_type_" + adPosition
        if (adPosition == AD_POS_VIDEO){
            MMKVUtil.save(dataKey, cpm)
        }
    }

    fun getTodayCpm(): Int {
        val currentDate = TimeUtil.todayDate
        val dataKey = "cpmDate:" + currentDate
        return MMKVUtil.get(dataKey, 0) as Int
    }

    /**
     * Holds the total last passed to reportAdData; this class never adds to it itself.
     */
    internal fun getTotalCpm(): Int {
        return MMKVUtil.get("totalCpm", 0) as Int
    }

    fun getTodayLastRewardVideoCpm(): Int {
        val currentDate = TimeUtil.todayDate
        val dataKey = "currentDate_" + currentDate + "_ad_type_" + AD_POS_VIDEO
        // The default of -1 marks that no reward video cpm was recorded today, as distinct from a
        // real cpm of 0.
        return MMKVUtil.get(dataKey, -1) as Int
    }

    /**
     * 请求计划
     */
    internal fun requestReportPlan(): Job {
        val job = ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            // Without an oaid nothing is requested, and the stored plan values keep what they held
            // before, or the defaults used where they are read.
            val oaid = MMKVUtil.get("oaid", "") as String
            if (oaid == ""){
                return@launch
            }
            val params = HashMap<String, String>()
            params["projectId"] = SQAdManager.adConfig.projectId
            params["oaid"] = oaid
            params["totalCpm"] = getTotalCpm().toString()
            params["model"] = Build.MODEL
            try {
                val launch = withContext(Dispatchers.IO) {
                    api.launchApp(params)
                }
                // The response values are persisted so that reportActivate and reportAdData can
                // read them later without another request.
                val cpmComplete = launch.data.cpmComplete
                val activatePlan = launch.data.activatePlan
                val delayActivateCpm = launch.data.delayActivateCpm
                val lowSplashCpmFilter = launch.data.lowSplashCpmFilter
                MMKVUtil.save("cpmComplete", cpmComplete)
                MMKVUtil.save("activatePlan", activatePlan)
                MMKVUtil.save("delayActivateCpm", delayActivateCpm)
                MMKVUtil.save("lowSplashCpmFilter", lowSplashCpmFilter)
                LogUtil.e("sdk-launch-params,cpmComplete:$cpmComplete,activatePlan:$activatePlan,delayActivateCpm:$delayActivateCpm,lowSplashCpmFilter:$lowSplashCpmFilter")
                // Activation is attempted here only when the filter is 0; otherwise only
                // reportAdData can trigger it, and only when activatePlan is 2.
                if (lowSplashCpmFilter == 0){
                    reportActivate()
                }
                // Runs regardless of the filter; it exits on its own unless today is the date
                // stored by a successful activation.
                reportReActivate()

            }catch (e: Exception){
                // A failed request is only logged, so the stored plan values stay as they were.
                LogUtil.e("sdk-launch-interface-error")
            }
        }
        return job
    }

    /**
     * 计划2 激活
     * 当应用第一次启动上报的激活接口，如计划2激活需要广告变现价达到某个值后再进行上报激活接口
     */
    internal fun reportActivate(): Job {

        val job = ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            // These defaults mean plan 1 with no threshold when requestReportPlan has never
            // succeeded.
            val activatePlan = MMKVUtil.get("activatePlan", 1) as Int
            val delayActivateCpm = MMKVUtil.get("delayActivateCpm", 0) as Int
            val totalCpm = MMKVUtil.get("totalCpm", 0) as Int
            val activateReport = MMKVUtil.get("activateReport", "")
            // Once a report has succeeded, the flag "1" makes every later call return here without
            // sending anything.
            if (activateReport == "1"){
                return@launch
            }
            // Under plan 2 the event waits for revenue: e.g. with delayActivateCpm 500 and
            // totalCpm 320 it returns early, and a later reportAdData that stores a total of 500
            // or more lets it through.
            if (activatePlan == 2 && (totalCpm < delayActivateCpm)){
                return@launch
            }
            val params = HashMap<String, String>()
            params["projectId"] = SQAdManager.adConfig.projectId
            params["oaid"] = MMKVUtil.get("oaid") as String
            params["eventType"] = "2"
            params["totalCpm"] = totalCpm.toString()
            params["model"] = Build.MODEL
            runCatching {
                api.reportBehavior(params)
            }.onSuccess {
                // Both values are written only on success, so a failed send is tried again on the
                // next call; the next-day date arms reportReActivate.
                MMKVUtil.save("activateReport", "1")
                MMKVUtil.save("reActivateReportDate", TimeUtil.tomorrowDate)
            }
            // Logged even when the request failed.
            LogUtil.e("sdk-eventReport-activate")
        }
        return job
    }

    /**
     * 计划2 次日激活
     */
    internal fun reportReActivate(): Job {
        val job = ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            val currentDate = TimeUtil.todayDate
            val dateKey = "reActivateReportDate"
            val date = MMKVUtil.get(dateKey, "")
            // Fires only on the exact day after a successful activation; if reportReActivate does
            // not run that day, the date is never moved and the event is not sent.
            if (currentDate != date){
                return@launch
            }
            val totalCpm = MMKVUtil.get("totalCpm", 0) as Int
            val activateReport = MMKVUtil.get("reActivateReport", "")
            if (activateReport == "1"){
                return@launch
            }
            val params = HashMap<String, String>()
            params["projectId"] = SQAdManager.adConfig.projectId
            params["oaid"] = MMKVUtil.get("oaid") as String
            params["eventType"] = "3"
            params["totalCpm"] = totalCpm.toString()
            params["model"] = Build.MODEL
            runCatching {
                api.reportBehavior(params)
            }.onSuccess {
                MMKVUtil.save("reActivateReport", "1")
            }
            LogUtil.e("sdk-eventReport-reactivate")
        }
        return job
    }

    //广告变现价格上传
    internal fun reportAdData(adNetworkPlatformId: String, adPosition: String, cpm: Int, totalCpm: Int) {
        calculateTodayCpm(cpm)
        calculateEveryAdPositionCpm(adPosition, cpm)
        // Overwrites the stored total with the caller's value rather than adding cpm to it.
        MMKVUtil.save("totalCpm", totalCpm)
        if (adPositionMap.containsKey(adPosition)) {
            adPositionMap[adPosition].toString()
        }
        LogUtil.e("sdk-cpmReport,cpm:$cpm,totalCpm:$totalCpm")
        val params = HashMap<String, String>().apply {
            put("projectId", SQAdManager.adConfig.projectId)
            put("oaid", MMKVUtil.get("oaid") as String)
            put("customerId", "0")
            put("cpm", cpm.toString())
            put("adNetworkPlatformId", adNetworkPlatformId)
            put("adPosition", adPosition)
            put("model", Build.MODEL)
        }
        // The result is ignored, and a failed cpm report is not retried.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                api.reportCpm(params)
            }
        }
        LogUtil.e("sdk-eventReport-cpmReport")
        val activatePlan = MMKVUtil.get("activatePlan", 1) as Int
        val cpmComplete = MMKVUtil.get("cpmComplete", 0) as Int
        val accessCpmReport = MMKVUtil.get("accessCpmReport", "") as String
        // Under plan 2 each ad report calls reportActivate again, which then checks the freshly
        // saved total against its threshold.
        if (activatePlan == 2){
            reportActivate()
        }
        // After one successful send, the key-point event is never sent again.
        if (accessCpmReport == "reported"){
            return
        }
        // 上报关键点事件
        if (cpmComplete > 0 && totalCpm >= cpmComplete){
            val params = HashMap<String, String>()
            params["projectId"] = SQAdManager.adConfig.projectId
            params["oaid"] = MMKVUtil.get("oaid") as String
            params["eventType"] = "4"
            params["totalCpm"] = totalCpm.toString()
            params["model"] = Build.MODEL
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                runCatching {
                    api.reportBehavior(params)
                }.onSuccess {
                    // Saved only on success, so after a failure a later reportAdData call tries
                    // again.
                    MMKVUtil.save("accessCpmReport", "reported")
                }
            }
            LogUtil.e("sdk-eventReport-keypoint")
        }
    }

    /**
     * Sends one load event with the caller's ids and error code and leaves the stored cpm values
     * untouched; a failed send is caught and not reported back.
     */
    internal fun reportLoadData(
        requestId: String,
        eventType: Int,
        errorCode: String,
        adNetworkPlatformId: String,
        adPosition: String,
        cpm: Int
    ) {
        LogUtil.e("sdk-loadReport,requestId:$requestId,errorCode:$errorCode,eventType:$eventType,adNetworkPlatformId:$adNetworkPlatformId,adPosition:$adPosition,cpm:$cpm")
        val params = HashMap<String, String>()
        params["projectId"] = SQAdManager.adConfig.projectId
        params["oaid"] = MMKVUtil.get("oaid") as String
        params["customerId"] = "0"
        params["cpm"] = cpm.toString()
        params["adNetworkPlatformId"] = adNetworkPlatformId
        params["adPosition"] = adPosition
        params["eventType"] = eventType.toString()
        params["requestId"] = requestId
        params["errorCode"] = errorCode
        params["model"] = Build.MODEL
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO){
            runCatching {
                api.reportLoadData(params)
            }
        }
    }

    /**
     * These position codes are sent as adPosition, and adPositionMap gives each one a readable
     * name.
     */
    const val AD_POS_RE_SPLASH = "-1"
    const val AD_POS_SPLASH = "1"
    const val AD_POS_VIDEO = "2"
    const val AD_POS_INSERT = "3"
    const val AD_POS_FEED = "4"
    const val AD_POS_FULL = "5"
    val adPositionMap = hashMapOf(
        AD_POS_RE_SPLASH to "reSplash",
        AD_POS_SPLASH to "splash",
        AD_POS_VIDEO to "video",
        AD_POS_INSERT to "insert",
        AD_POS_FEED to "feed",
        AD_POS_FULL to "full"
    )
}
