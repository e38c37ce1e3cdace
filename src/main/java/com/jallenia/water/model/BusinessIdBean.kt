/*
 * Immutable data holder wrapping a single businessId string, compared by value.
 */
package com.jallenia.water.model

data class BusinessIdBean(val businessId: String)
