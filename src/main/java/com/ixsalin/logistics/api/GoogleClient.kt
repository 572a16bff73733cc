/*
 * Builds a Retrofit implementation of API rooted at the Distance Matrix endpoint, with Gson
 * parsing the responses and OkHttp logging each exchange.
 */
package com.ixsalin.logistics.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GoogleClient {
    companion object {
        fun create(): API {
            val logging = HttpLoggingInterceptor()
            // BODY level logs full request and response headers and bodies.
            logging.level = HttpLoggingInterceptor.Level.BODY
            val client = OkHttpClient.Builder()
            client.addInterceptor(logging)
            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("https://maps.googleapis.com/maps/api/distancematrix/")
                    .client(client.build())
                    .build()
            return retrofit.create(API::class.java)
        }
    }
}
