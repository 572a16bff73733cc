/*
 * Describes one fleet entry: id, date, session, assignment and status fields.
 */
package com.ixsalin.logistics.dataclass

data class FleetModel (
    var assigned : String,
    var assigned_to : Int,
    var fleet_date : String,
    var id : Int,
    var session : String,
    var status : String,
    var status_id : Int
)
