/*
 * Binds reward history entries into list rows whose layout comes from the theme or a default. Row
 * 0 gets the first-reward icon and an app-name cash title; every other row gets the video-reward
 * icon and a fixed title. Each row then shows the time text and the amount in yuan, and passes the
 * parsed date to the theme's animation hook.
 */
package com.jallenia.startover_lib.redpacket

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.repository.bean.RewardHistoryModel
import unnamed.RewardUtils
import unnamed.ThemeConfig

class RewardHistoryAdapter(dataList: MutableList<RewardHistoryModel>) :
    BaseQuickAdapter<RewardHistoryModel, BaseViewHolder>(
        if ((ThemeConfig.instance.get().historyLayout() ?: 0) == 0) {
            R.layout.item_reward_history
        } else {
            ThemeConfig.instance.get().historyLayout()!!
        },
        dataList
    ) {

    override fun convert(holder: BaseViewHolder, item: RewardHistoryModel) {
        // Position, not item content, picks the first-reward style, so reordering the data moves
        // it to another entry.
        if (holder.layoutPosition == 0) {
            holder.setImageResource(R.id.item_must_iv,
                if (ThemeConfig.instance.get().firstRewardIcon() == 0) {
                    R.drawable.ic_reward_first
                } else {
                    ThemeConfig.instance.get().firstRewardIcon()
                }
            )
            holder.setText(R.id.item_title_must_tv, "${ThemeConfig.instance.get().appName}送现金")
        } else {
            holder.setImageResource(R.id.item_must_iv,
                if (ThemeConfig.instance.get().videoRewardIcon() == 0) {
                    R.drawable.ic_reward_video
                } else {
                    ThemeConfig.instance.get().videoRewardIcon()
                }
            )
            holder.setText(R.id.item_title_must_tv, "活动奖励得")
        }
        // 先去除“获得”字样
        val title = item.rewardWhen.replace("获得", "")
        holder.setText(R.id.item_second_title_must_tv, "${title}获得")
        holder.setText(R.id.item_money_must_tv, "${item.rewardMoney}元")
        ThemeConfig.instance.get().animateReward(holder.itemView, RewardUtils.parseDate(title), item.rewardMoney)
    }
}
