/*
 * Gson maps the JSON keys user_id and name onto these two read-only strings.
 */
package com.ixsalin.logistics.dataclass

import com.google.gson.annotations.SerializedName

data class LoginDataResponse(

    @SerializedName("user_id")
    val user_id : String,

    @SerializedName("name")
    val name : String
)
