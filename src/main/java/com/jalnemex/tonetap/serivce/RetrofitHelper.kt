/*
 * Builds Retrofit clients for the shop API with Gson JSON conversion. Each call reads baseUrl
 * afresh, so tests can repoint it between requests.
 */
package com.jalnemex.tonetap.serivce

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    /** The shop API; by default the replacement in stubs/ on this machine. */
    var baseUrl = "http://localhost:8085/"

    fun getInstance(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
