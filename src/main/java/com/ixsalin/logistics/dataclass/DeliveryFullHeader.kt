/*
 * Response wrapper that maps the JSON "data" key to item, alongside the status flag.
 */
package com.ixsalin.logistics.dataclass

import com.google.gson.annotations.SerializedName

data class DeliveryFullHeader(
        @SerializedName("data")
        var item: List<DeliveryFullItem>,
        var status: Boolean)
