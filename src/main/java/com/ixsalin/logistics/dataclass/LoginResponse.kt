/*
 * Gson reads a boolean status and a nested user_id-and-name object from the data key.
 */
package com.ixsalin.logistics.dataclass

import com.google.gson.annotations.SerializedName

data class LoginResponse(

    @SerializedName("status")
    val status : Boolean,

    @SerializedName("data")
    val data : LoginDataResponse

)
