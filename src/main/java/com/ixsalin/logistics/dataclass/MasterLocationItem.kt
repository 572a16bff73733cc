/*
 * Pairs a mutable string id with a name; data class equality compares both fields.
 */
package com.ixsalin.logistics.dataclass

data class MasterLocationItem(
    var id : String ,
    var name : String
)
