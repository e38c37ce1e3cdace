/*
 * Gson model that maps a phone number's city, company and province fields by JSON name.
 */
package com.jallenia.water.bean

import com.google.gson.annotations.SerializedName

data class PhoneNumberModel(
    @SerializedName("city") val city: String,
    @SerializedName("company") val company: String,
    @SerializedName("province") val province: String
)
