/*
 * A mutable data class that holds a customer's contact details, location fields and map link, all
 * as non-null strings.
 */
package com.ixsalin.logistics.dataclass

data class CustomerModel (
        var alt_phone: String,
        var email_id: String,
        var id: String,
        var loaction:String,
        var location_id:String,
        var name:String,
        var phone:String,
        var address:String,
        var google_map:String

)
