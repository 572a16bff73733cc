/*
 * Bundles an id, a boolean status flag and a message string, all mutable and non-null.
 */
package com.ixsalin.logistics.dataclass

data class ResponseStatus(
    var id : String ,
    var status : Boolean ,
    var message : String
)
