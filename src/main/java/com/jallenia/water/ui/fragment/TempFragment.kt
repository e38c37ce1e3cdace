/*
 * Placeholder fragment that replaces its text with a load-failure message when a MainFragmentError
 * event arrives whose type matches the TYPE_KEY argument. Without that argument, type stays -1 and
 * only events of type -1 match.
 */
package com.jallenia.water.ui.fragment

import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.R
import com.jallenia.water.databinding.FragmentTempLayoutBinding
import com.jallenia.water.event.MainFragmentError
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 替补Fragment
 */
class TempFragment : BaseLazyFragment<BaseViewModel<*>, FragmentTempLayoutBinding>() {
    private var type = -1
    /**
     * Returning true registers this fragment with EventBus so onMainFragmentError is called on the
     * main thread.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_temp_layout
    }

    override fun initView() {
        if (arguments != null) {
            type = requireArguments().getInt("TYPE_KEY", -1)
        }
    }

    override fun initViewObservable() {}

    override fun initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainFragmentError(event: MainFragmentError) {
        if (type == event.type) {
            viewBinding.tvTemperature.text = "加载失败,-_-"
        }
    }
}
