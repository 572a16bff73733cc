/*
 * Pairs a distance's text form with its integer value.
 */
package com.ixsalin.logistics.dataclass

data class Distance(
    var text: String,
    var value: Int
)
