/*
 * Gives activities a data-binding layout, a ViewModel, optional EventBus registration, a
 * main-thread Handler, a main-dispatcher coroutine scope, and a filter against repeated launches
 * of the same screen. onCreate fixes the order: status bar setup, binding, ViewModel, then init
 * (initVar then initView), initDataObserver and loadData, so subclasses can use mDataBinding from
 * initVar onward. onDestroy undoes the registration and cancels pending coroutines and Handler
 * messages.
 */
package com.jallenia.base.base

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.didichuxing.doraemonkit.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityInitializer
import unnamed.getViewModelClass

abstract class BaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity(),
    CoroutineScope {

    /**
     * Assigned in onCreate before init(), so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mDataBinding: DB

    // 记录最后一次startActivity
    private var lastStartTime: Long = 0
    private var lastClassName: String? = null

    private val coroutineScope = MainScope()
    /**
     * Backs the CoroutineScope interface, so coroutines launched on the activity run on the main
     * dispatcher until onDestroy cancels them.
     */
    override val coroutineContext get() = coroutineScope.coroutineContext

    // 初始化主线程Handler
    protected val mainHandler by lazy { Handler(Looper.getMainLooper()) { onHandleMessage(it) } }

    init {
        ActivityInitializer.initialize()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // Any font scale above 1 is forced back to 1, e.g. 1.3 becomes 1.0, while scales of 1 or
        // below are left as set.
        if (configuration.fontScale - 1.0f > 0.00001) {
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    protected open fun init() {
        initVar()
        initView()
    }

    /**
     * 子类可选的变量初始化（在 Activity 创建时调用，initView 之前）。
     */
    protected open fun initVar() {}

    /** 加载数据，默认空实现。 */
    protected open fun loadData() {}

    /** 返回布局ID，如: R.layout.activity_main */
    protected abstract fun getLayoutId(): Int

    /** 初始化UI */
    protected abstract fun initView()

    /** 观察数据变化，可用于注册ViewModel的状态监听 */
    protected abstract fun initDataObserver()

    // 接收创建好的 ViewModel，默认不保存
    protected fun setViewModel(viewModel: VM) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸式状态栏
        com.gyf.immersionbar.ImmersionBar.with(this).run {
            transparentStatusBar()
            // Inside run the receiver is the ImmersionBar builder, so this init() applies the bar
            // settings and is not the activity's own init().
            init()
        }

        // 初始化binding
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        mDataBinding.lifecycleOwner = this

        // 初始化ViewModel
        val viewModel = ViewModelProvider(this).get(getViewModelClass(this))
        setViewModel(viewModel)

        // 初始化View和观察数据
        init()
        initDataObserver()
        // 加载数据，默认空实现
        loadData()
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancel()
        // Touching the lazy mainHandler here creates it if it was never used before.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 是否启用 EventBus，默认关闭。
     */
    open fun isEventBusEnabled(): Boolean = false

    /** mainHandler 收到的消息，返回 true 表示已处理 */
    open fun onHandleMessage(msg: Message): Boolean = false

    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun sendToast(msg: String) = showToast(msg)

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Activity.startActivity calls reach this override with requestCode -1, so plain starts
        // are filtered too; a rejected start is dropped silently.
        if (startActivitySelfCheck(intent)) {
            super.startActivityForResult(intent, requestCode, options)
        }
    }



    protected fun startActivitySelfCheck(intent: Intent): Boolean {
        // Without a component the action is the key; an intent with neither is always allowed and
        // leaves the recorded target and time unchanged.
        val className =
            if (intent.component != null) intent.component!!.className else intent.action
                ?: return true
        val curTime = SystemClock.uptimeMillis()
        val inSameClass = className == lastClassName
        val intervalPassed = lastStartTime < curTime - 500
        lastClassName = className
        // The time is recorded even for a blocked start, so taps every 300 ms on one target keep
        // being blocked. Example: X started at 1000, X again at 1300 gives inSameClass true and
        // 1000 < 800 false, so false is returned.
        lastStartTime = SystemClock.uptimeMillis()
        return inSameClass.not() || intervalPassed
    }
}
