/*
 * Serves a caller-filled list of fragments to a ViewPager2. Stable item ids are kept in a map
 * keyed by position, so FragmentStateAdapter can match saved state to pages.
 */
package com.jallenia.water.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments: ArrayList<Fragment> = arrayListOf()
    private val itemsIds: HashMap<Int, Long> = hashMapOf()

    /**
     * Fragments are appended in call order, so position should equal the current count. getItemId
     * throws on a position that was never registered.
     */
    fun addFragment(fragment: Fragment, position: Int, itemId: Long) {
        itemsIds[position] = itemId
        fragments.add(fragment)
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        return itemsIds[position]!!
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemsIds.containsValue(itemId)
    }
}
