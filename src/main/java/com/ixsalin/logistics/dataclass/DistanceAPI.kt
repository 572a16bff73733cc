/*
 * Holds origin and destination address lists, a list of rows and a status string.
 */
package com.ixsalin.logistics.dataclass

data class DistanceAPI (
	var destination_addresses : List<String>,
	var origin_addresses : List<String>,
	var rows : List<Row>,
	var status : String
)
