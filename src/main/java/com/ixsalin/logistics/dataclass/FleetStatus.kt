/*
 * Carries a read-only id alongside a mutable boolean status and message.
 */
package com.ixsalin.logistics.dataclass

data class FleetStatus(val id : String, var status : Boolean, var message : String)
