/*
 * Supplies rows for an XMarqueeView from a fixed list of marquee models. Each row is inflated from
 * the theme's marquee layout, or the default when the theme returns null or 0. It is then filled
 * with the entry's name, time and icon image loaded through Glide.
 */
package com.jallenia.startover_lib.redpacket

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.repository.bean.RedPacketMarqueeModel
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter
import unnamed.ThemeConfig

/**
 * 红包跑马灯适配器
 */
class RedPacketMarqueeAdapter(
    private val context: Context,
    private val marqueeList: List<RedPacketMarqueeModel>
) : XMarqueeViewAdapter<RedPacketMarqueeModel>(marqueeList) {

    /**
     * 绑定跑马灯数据
     */
    override fun onBindView(parent: View?, itemView: View?, pos: Int) {
        // 展示广播内容
        itemView?.findViewById<TextView>(R.id.iv_tips_must_tv)?.text = marqueeList[pos].name
        // 展示时间
        itemView?.findViewById<TextView>(R.id.tv_time_must_tv)?.text = marqueeList[pos].time
        // img_empty is shown when the icon fails to load.
        val options = RequestOptions.bitmapTransform(RoundedCorners(360)).error(R.drawable.img_empty)
        // 展示用户头像
        Glide.with(context).load(marqueeList[pos].icon).apply(options).into(itemView?.findViewById<ImageView>(R.id.iv_head_must_iv)!!)
    }

    /**
     * 创建跑马灯子项视图
     */
    override fun onCreateView(marqueeView: XMarqueeView): View {
        // Inflated with no parent, so layout_ attributes on the item's root view are not applied.
        return LayoutInflater.from(context).inflate(
            if ((ThemeConfig.instance.get().marqueeLayout() ?: 0) == 0) {
                R.layout.item_red_packet_marquee
            } else {
                // The !! is reached only after the same call returned non-zero, so it relies on
                // marqueeLayout() giving the same value twice.
                ThemeConfig.instance.get().marqueeLayout()!!
            },
            null)
    }
}
