/*
 * Pairs a mutable string id with a name; equality, hashing and copy cover both fields.
 */
package com.ixsalin.logistics.dataclass

data class MasterPriorityItem(
    var id : String ,
    var name : String
)
