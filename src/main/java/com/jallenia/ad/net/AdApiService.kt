/*
 * Retrofit declarations of the four report endpoints: each suspend call sends its map as
 * form-encoded POST fields, and Gson decodes the JSON reply into AdResponse, typed as LaunchData
 * for launchApp and left untyped for the others.
 */
package com.jallenia.ad.net

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The revenue report server. Each call posts its params as a form. */
interface AdApiService {
    @FormUrlEncoded
    @POST("launchApp")
    suspend fun launchApp(@FieldMap params: HashMap<String, String>): AdResponse<LaunchData>

    @FormUrlEncoded
    @POST("reportBehavior")
    suspend fun reportBehavior(@FieldMap params: HashMap<String, String>): AdResponse<Any?>

    @FormUrlEncoded
    @POST("reportCpm")
    suspend fun reportCpm(@FieldMap params: HashMap<String, String>): AdResponse<Any?>

    @FormUrlEncoded
    @POST("reportLoadData")
    suspend fun reportLoadData(@FieldMap params: HashMap<String, String>): AdResponse<Any?>
}

/**
 * Envelope of every reply, with code and msg beside the payload.
 */
class AdResponse<T>(val code: Int, val msg: String?, val data: T)

/** The report plan. */
class LaunchData(
    val cpmComplete: Int,
    val activatePlan: Int,
    val delayActivateCpm: Int,
    val lowSplashCpmFilter: Int
)
