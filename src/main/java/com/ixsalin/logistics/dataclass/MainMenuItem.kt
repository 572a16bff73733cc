/*
 * Holds one menu entry's integer id, name and integer img value.
 */
package com.ixsalin.logistics.dataclass

data class MainMenuItem (var id : Int, var name : String, var img : Int)
