/*
 * Holds one location entry as an integer id and a name.
 */
package com.ixsalin.logistics.dataclass

data class LocationModel(
    var id : Int, var name : String
)
