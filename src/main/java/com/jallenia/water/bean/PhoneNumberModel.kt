package com.jallenia.water.bean

import unnamed.JsonKey

/**
 * Each field is read from the JSON key of the same name.
 */
data class PhoneNumberModel(
    @JsonKey("city") val city: String,
    @JsonKey("company") val company: String,
    @JsonKey("province") val province: String
)
