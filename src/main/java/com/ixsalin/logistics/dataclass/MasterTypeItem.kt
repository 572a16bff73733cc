/*
 * Holds a mutable string id and name; two instances are equal when both fields match.
 */
package com.ixsalin.logistics.dataclass

data class MasterTypeItem(
    var id : String ,
    var name : String
)
