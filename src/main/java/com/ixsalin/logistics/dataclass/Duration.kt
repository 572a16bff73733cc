/*
 * Pairs a readable text form with an integer value for one duration.
 */
package com.ixsalin.logistics.dataclass

data class Duration (
	var text : String,
	var value : Int
)
