/*
 * Holds one drink type: its icon resource, its name, and mutable selection and unlock flags.
 */
package com.jallenia.water.bean

data class DrinkTypeBean(
    val icon: Int, val type: String, var isSelected: Boolean, var isUnlocked: Boolean
)
