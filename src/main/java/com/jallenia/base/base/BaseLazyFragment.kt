/*
 * The data binding lives with the fragment's view, while the coroutine scope lives with the
 * fragment itself. EventBus registration follows the view, so a recreated view registers again.
 * isLoaded belongs to the instance, so the first-visible hooks do not rerun when only the view is
 * recreated.
 */
package com.jallenia.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * 懒加载 Fragment：视图创建时 initView/initViewObservable/initData/initDataObserver，然后 onReady；
 * 第一次可见（首次 onResume）时 onLazyLoad/lazyLoad；每次 onResume 时 onBecomeVisible 和 loadFeedAd。
 */
abstract class BaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : Fragment(),
    CoroutineScope {

    protected lateinit var mDataBinding: DB
    /**
     * binding and viewBinding both read mDataBinding, so using either before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    protected val binding: DB get() = mDataBinding
    protected val viewBinding: DB get() = mDataBinding

    /**
     * Set on the first onResume and never reset, even when the view is destroyed.
     */
    private var isLoaded = false

    private val coroutineScope = MainScope()
    override val coroutineContext get() = coroutineScope.coroutineContext

    /** 返回布局ID，如: R.layout.fragment_main */
    protected abstract fun getLayoutId(): Int

    /** 初始化UI */
    protected abstract fun initView()

    protected open fun initViewObservable() {}

    protected open fun initData() {}

    protected open fun initDataObserver() {}

    /** 视图与数据初始化完成后调用 */
    protected open fun onReady() {}

    /** 第一次可见时调用一次 */
    protected open fun onLazyLoad() {}

    protected open fun lazyLoad() {}

    /** 每次可见（onResume）时调用 */
    protected open fun onBecomeVisible() {}

    /** 加载信息流广告，每次可见时调用 */
    protected open fun loadFeedAd() {}

    /** 是否注册 EventBus，默认关闭 */
    protected open fun isRegisterEventBus(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // The owner is viewLifecycleOwner rather than the fragment, so bound LiveData stops
        // observing as soon as the view goes.
        mDataBinding.lifecycleOwner = viewLifecycleOwner
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewObservable()
        initData()
        initDataObserver()
        // Registration comes after the four init hooks, so non-sticky events posted during them
        // never reach this fragment.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        onReady()
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded) {
            isLoaded = true
            onLazyLoad()
            lazyLoad()
        }
        // These two run on every resume, including the first, right after the one-time lazy hooks.
        onBecomeVisible()
        loadFeedAd()
    }

    override fun onDestroyView() {
        if (isRegisterEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Coroutines are cancelled only here, so work started for a view keeps running past
        // onDestroyView.
        cancel()
        super.onDestroy()
    }
}
