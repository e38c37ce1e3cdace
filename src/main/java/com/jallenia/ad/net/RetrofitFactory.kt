package com.jallenia.ad.net

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory private constructor() {

    /** The system property ad.report.baseUrl, when set, replaces baseUrl (runs and tests point it at this machine). */
    fun <T> create(baseUrl: String, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(System.getProperty("ad.report.baseUrl") ?: baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)

    companion object {
        private val factory by lazy { RetrofitFactory() }

        fun getInstance(): RetrofitFactory = factory
    }
}
