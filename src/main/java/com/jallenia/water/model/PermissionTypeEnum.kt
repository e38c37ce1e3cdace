/*
 * Enum of two permission categories, phone status and location, with no extra data.
 */
package com.jallenia.water.model

enum class PermissionTypeEnum {
    /*
     * 电话权限
     * */
    PHONE_STATUS,

    /**
     * 定位权限
     * */
    LOCATION
}
