/*
 * Bundles one distance, one duration and a status string together.
 */
package com.ixsalin.logistics.dataclass

data class Element (
	var distance : Distance,
	var duration : Duration,
	var status : String
)
