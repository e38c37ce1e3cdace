/*
 * Acts as the Application, as an app-wide ViewModelStoreOwner and as the StartOverConfig provider.
 * onCreate stores the application context, creates the shared ViewModelStore, runs config and
 * channel setup, gives miniapp processes their own WebView data directory, and then either seeds
 * or loads drink data depending on the saved isAgreePolicy flag. createAdConfig assembles an
 * AdConfig from channel, version, client key, policy flag, StartOverSettings values and the OAID.
 * Resources are pinned to a font scale of 1, and the memory callbacks release Glide caches.
 */
package com.jallenia.water

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Process
import android.webkit.WebView
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.jallenia.ad.config.AdCfgInject
import com.jallenia.ad.config.AdConfig
import com.jallenia.ad.config.FeedAdConfig
import com.jallenia.ad.config.FullAdConfig
import com.jallenia.ad.config.InterstitialAdConfig
import com.jallenia.ad.config.RewardVideoAdConfig
import com.jallenia.ad.config.SplashAdConfig
import com.jallenia.startover_lib.AppChannelProvider
import com.jallenia.startover_lib.StartOverConfig
import com.jallenia.startover_lib.StartOverSettings
import com.jallenia.water.bean.DrinkTypeBean
import com.jallenia.water.config.AppInitializer as AppConfigManager
import com.jallenia.water.db.UserInfoRepository
import com.jallenia.water.ui.activity.FrontActivity
import com.jallenia.water.ui.activity.SplashActivity
import com.jallenia.water.util.DrinkTypeUtils
import com.didichuxing.doraemonkit.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import oaid.OaidService
import unnamed.AppKeys
import unnamed.AppVersionInfo
import unnamed.Logger
import unnamed.SpHelper

class App : Application(), ViewModelStoreOwner, StartOverConfig {

    /**
     * MultiDex.install runs right after super.attachBaseContext because it needs the base context,
     * and it comes before onCreate so classes in secondary dex files can load by then.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 分包操作
        MultiDex.install(this)

    }

    companion object {
        /**
         * Assigned at the start of onCreate; as a lateinit property, reading it earlier throws
         * UninitializedPropertyAccessException. It holds the application context, which lives as
         * long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context
    }

    override fun getAppClient(): String {
        return AppKeys.getAppClient(packageName)
    }

    override fun getUmengKey(): String {
        return AppKeys.getUmengKey(packageName)
    }

    /**
     * Builds a new AdConfig on each call from values read at that moment, so a later change to the
     * policy flag or settings shows up only in configs built after it.
     */
    override fun createAdConfig(context: Context): AdConfig {
        val channel = getChannel()
        val versionName = getVersion()
        val appClient = getAppClient()
        val agreePolicy = isAgreePolicy
        // Passed as an object, so the user ID is looked up each time getUserId is called rather
        // than once here.
        val userIdProvider = AdUserIdProvider()

        // 提示：不同渠道/环境的广告位与回调可放这里或读取资源/BuildConfig
        return AdConfig(
            appId = "YOUR_AD_APP_ID",
            appName = packageName,
            appPlatform = channel,
            appVersion = versionName,
            appClient = appClient,
            agreePolicy = agreePolicy,
            userInjector = userIdProvider,
            channelId = getSdkAppId(),
            appType = 1,
            splash = SplashAdConfig(

                placementId = "102140039",
                screenViewWidthDp = Int.MAX_VALUE,
                screenViewHeightDp = 0,
                orientation = 1,
                targetActivity = FrontActivity::class.java,
                entryActivity = SplashActivity::class.java,
                fetchDelayMs = 5000L
            ),
            rewardVideo = RewardVideoAdConfig(
                placementId = "102139947",
                orientation = 1,
                isInWifiLoad = true
            ),
            interstitial = InterstitialAdConfig(
                placementId = "102139750",
                orientation = 1,
                isInWifiLoad = true
            ),
            feed = FeedAdConfig(
                placementId = "102139851",
                screenViewWidthDp =  Int.MAX_VALUE,
                screenViewHeightDp =  0
            ),
            full = FullAdConfig(
                placementId =  "",
                orientation = 1,
                isInWifiLoad =  false
            ),
            front_url = StartOverSettings.useFrontUrl(),
            api_token = StartOverSettings.useApiToken(),
            app_package = StartOverSettings.useAppPackage(),
            app_secret = StartOverSettings.getAppSecret(),
            debug_server_version = StartOverSettings.getDebugServerVersion().toString(),
            dynamic_front_url_key = StartOverSettings.getDynamicFrontUrlKey(),
            oaid = OaidService.getOaid(context)
        )
    }

    override fun onCreate() {
        super.onCreate()

        appContext = applicationContext

        // Created before any other setup, because viewModelStore reads this lateinit field and
        // would throw if something asked for it first.
        mAppViewModelStore = ViewModelStore()

        AppConfigManager.instance.init(this)

        // Runs before any WebView is created in the process, since WebView.setDataDirectorySuffix
        // throws IllegalStateException once a WebView has been set up.
        initWebViewDataDirectory()

        AppChannelProvider.init(this, this)

        StartOverSettings.setCertAssetName(assetCertName = "com.jallenia.water.cert.pem")

        //初始化自定义饮用水数据
        if (!(SpHelper.get("isAgreePolicy", false) as Boolean)) {
            // Runs when the saved isAgreePolicy flag is false or absent: the 32 default entries
            // replace the drink list, with only the first, 水, carrying true, true and the last,
            // 设置, carrying false, true.
            DrinkTypeUtils.setDrinkList(
                listOf(
                    DrinkTypeBean(R.drawable.ic_drink_water, "水", true, true),
                    DrinkTypeBean(R.drawable.ic_drink_milk, "牛奶", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_choice, "奶茶", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_juice, "果汁", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_tanshan, "碳酸饮料", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_suannai, "酸奶", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_coffee, "咖啡", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_tea, "茶", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_ydyl, "运动饮料", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_du, "豆浆", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_soup, "汤", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_kuangquanshui, "矿泉水", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_sudashui, "苏打水", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_zhongyao, "中药", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_hongtangshui, "红糖水", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_gruel, "粥", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_zhigzhisudashui, "椰子汁", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_ylduo, "养乐多", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_ruanyin, "软饮", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_pbp, "泡腾片", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_ddf, "蛋白粉", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_sm, "酸梅汤", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_nengl, "能量饮料", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_jiaos, "酵素", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_liangc, "凉茶", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_hufengm, "蜂蜜", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_klei, "啤酒", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_parm, "香槟", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_liel, "烈性酒", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_hongj, "红酒", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_jiweij, "鸡尾酒", false, false),
                    DrinkTypeBean(R.drawable.ic_drink_add, "设置", false, true)
                )
            )

            // Serialises DrinkTypeUtils.drinkList after the set call and saves that JSON under the
            // key "drink".
            SpHelper.put(
                "drink",
                GsonUtils.toJson(DrinkTypeUtils.drinkList)
            )
        } else {
            // When the flag is true, the saved drink types and then the saved amounts are loaded
            // instead of the defaults.
            DrinkTypeUtils.loadDrinkTypes()
            DrinkTypeUtils.loadAmounts()
        }
    }

    private fun initWebViewDataDirectory() {
        // Android 9.0 及以上为 miniapp 进程的 WebView 设置独立的数据目录
        val processName = getCurrentProcessName()
        // Applies only on API 28 (P) and above and only to processes whose name contains
        // "miniapp"; for example, a process named "com.jallenia.water:miniapp" gets that whole
        // name as its suffix, while the main process keeps the shared directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName.contains("miniapp")) {
            WebView.setDataDirectorySuffix(processName)
        }
    }

    /**
     * Finds this process's name by matching Process.myPid() against the running app processes; if
     * no entry matches, the empty string is returned, and the miniapp check then rejects it.
     */
    private fun getCurrentProcessName(): String {
        val pid = Process.myPid()
        var processName = ""
        val manager = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    /**
     * 固定字体缩放比例，不随系统字体大小变化
     */
    override fun getResources(): Resources {
        // Forces the font scale to 1 on every call: a system setting of, say, 1.15 is overwritten
        // on the returned configuration and applied with updateConfiguration, while a scale
        // already at 1 skips the update.
        val res = super.getResources()
        val config = res.configuration
        if (config.fontScale != 1f) {
            config.fontScale = 1f
            res.updateConfiguration(config, res.displayMetrics)
        }
        return res
    }

    /**
     * 协议同意
     */
    override val isAgreePolicy: Boolean
        get() = SpHelper.get("isAgreePolicy", false) as Boolean

    /**
     * ROM 类型
     */
    override fun getFlavor(): String = AppVersionInfo.getRomTypeValue().name

    /**
     * 渠道标识
     */
    override fun getChannel(): String {
        return AppVersionInfo.getChannelValue()
    }

    /**
     * 版本名称
     */
    override fun getVersion(): String {
        return AppVersionInfo.getVersionNameValue()
    }

    /**
     * 提供广告 SDK 使用的用户 ID
     */
    internal class AdUserIdProvider : AdCfgInject {
        /**
         * Blocks the calling thread until UserInfoRepository.loadUser finishes on the IO
         * dispatcher; a null id yields the empty string, otherwise its toString value.
         */
        override fun getUserId(ctx: Context): String {
            // 在需要时才获取最新的用户信息
            return runBlocking(Dispatchers.IO) { UserInfoRepository.loadUser() }.id?.toString() ?: ""
        }
    }

    /**
     * 应用 ID
     */
    override fun getSdkAppId(): String {
        return "15"
    }

    private lateinit var mAppViewModelStore: ViewModelStore

    /**
     * A single store for the whole application, so ViewModels held in it outlive individual
     * activities for as long as the process lives.
     */
    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore

    override fun onLowMemory() {
        super.onLowMemory()
        // Drops Glide's in-memory caches when the system reports low memory.
        Logger.log("onLowMemory")
        //清理image的内存资源
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.log("onTrimMemory")
        // Only TRIM_MEMORY_UI_HIDDEN clears Glide memory outright; the other listed levels fall
        // into empty branches, and unlisted levels match nothing. Every level is then passed to
        // Glide.trimMemory after the when.
        when (level) {
            TRIM_MEMORY_RUNNING_MODERATE,
            TRIM_MEMORY_RUNNING_LOW,
            TRIM_MEMORY_RUNNING_CRITICAL -> {
            }

            TRIM_MEMORY_UI_HIDDEN -> {
                //界面不可见时释放图片内存
                Glide.get(this).clearMemory()
            }

            TRIM_MEMORY_COMPLETE,
            TRIM_MEMORY_BACKGROUND -> {
            }
        }
        //清理image的内存资源
        Glide.get(this).trimMemory(level)
    }
}
