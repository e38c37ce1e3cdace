/*
 * Event carrying only an integer type code, compared by value.
 */
package com.jallenia.water.event

data class MainFragmentError(val type: Int)
