/*
 * Holds an id, a path_set string and a nullable DeliveryModel list that Gson fills from the JSON
 * key "data", leaving it null when that key is absent.
 */
package com.ixsalin.logistics.dataclass

import com.google.gson.annotations.SerializedName

data class Trip(
    val id: String,
    val path_set: String,
    @SerializedName("data")
    var item : List<DeliveryModel>?
)
