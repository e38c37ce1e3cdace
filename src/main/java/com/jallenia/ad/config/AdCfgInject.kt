/*
 * Supplies the current user's id for a given context to AdConfig.
 */
package com.jallenia.ad.config

import android.content.Context

interface AdCfgInject {
    fun getUserId(ctx: Context): String
}
