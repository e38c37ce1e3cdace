/*
 * Data holder with one mutable field, isShowAd, kept as a string.
 */
package com.jallenia.water.model

data class AdBean(
    var isShowAd: String
)
