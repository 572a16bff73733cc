/*
 * Builds a ready-to-use EndPoints client backed by OkHttp, with logging enabled and Gson decoding
 * the replies.
 */
package com.ixsalin.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RfClient {

    companion object {
        fun create(): EndPoints {
            // Retrofit requires the base URL to end with a slash, and the relative index.php paths
            // are resolved under it.
            val BASE_URL = System.getProperty("logistics.base_url") ?: "https://logistics-api.example/service/"
            val client:OkHttpClient
            val logging = HttpLoggingInterceptor()
            // Request/response bodies carry credentials, so only the request line and status are logged
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(logging)
            client = builder.build()
            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(client)
                    .build()

            // Each call builds a new OkHttpClient, so callers that keep one instance share its
            // connection pool.
            return retrofit.create(EndPoints::class.java)
        }

    }


}
