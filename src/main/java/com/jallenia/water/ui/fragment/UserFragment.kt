/*
 * Builds the "我的" page: initView titles the included bar and gives each of four rows a throttled
 * click that opens a screen, with the privacy and license rows passing their address to
 * WebViewActivity. loadFeedAd, an override of a BaseLazyFragment hook, shows a feed ad in
 * adContainer unless the channel value is "004".
 */
package com.jallenia.water.ui.fragment

import android.content.Intent
import android.widget.TextView
import com.jallenia.ad.SQAdBridge
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.water.R
import com.jallenia.water.databinding.FragmentUserBinding
import com.jallenia.water.ui.activity.AboutUsActivity
import com.jallenia.water.ui.activity.FeedBackActivity
import unnamed.AppUrls
import unnamed.AppVersionInfo
import unnamed.throttleClick

class UserFragment : BaseLazyFragment<BaseViewModel<*>, FragmentUserBinding>() {

    /**
     * Null until loadFeedAd runs on a channel other than "004"; each such call replaces it with a
     * new bridge.
     */
    private var adBridge: SQAdBridge? = null

    companion object {
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    override fun initView() {
        // The title bar is reached through the included view, so its TextView is looked up by the
        // id from com.jallenia.ad.R.
        mDataBinding.includeTitle.findViewById<TextView>(com.jallenia.ad.R.id.tv_title).text = "我的"

        mDataBinding.llUserAbout.throttleClick {
            startActivity(Intent(requireContext(), AboutUsActivity::class.java))
        }

        mDataBinding.llUserPrivate.throttleClick {
            var intent = Intent(requireContext(), WebViewActivity::class.java).apply {
                // The address travels under the "url" extra key, the same key the license row
                // uses.
                putExtra("url", AppUrls.getPrivacyUrl())
            }
            startActivity(intent)
        }

        mDataBinding.llUserLicense.throttleClick {
            var intent = Intent(requireContext(), WebViewActivity::class.java).apply {
                putExtra("url", AppUrls.getLicenseUrl())
            }
            startActivity(intent)
        }

        mDataBinding.llUserFeedback.throttleClick {
            startActivity(Intent(requireContext(), FeedBackActivity::class.java))
        }
    }

    /**
     * 加载信息流广告
     */
    override fun loadFeedAd() {
        if (AppVersionInfo.getChannelValue() != "004") {
            adBridge = SQAdBridge(requireActivity())
            adBridge?.startFeed(requireActivity(), mDataBinding.adContainer)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    /**
     * Nothing is observed on this page.
     */
    override fun initDataObserver() {

    }
}
