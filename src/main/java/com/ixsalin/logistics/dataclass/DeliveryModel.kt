/*
 * Holds one delivery record, keeping amount, date, phones and coordinates as plain text.
 */
package com.ixsalin.logistics.dataclass

/**
 * Fields without a default must be passed; the rest start as an empty string, or zero for
 * order_num and fleet_status_id.
 */
data class DeliveryModel(
    var id:String,
    var amount:String,
    var customer:String,
    var date:String,
    var email_id:String,
    var location:String,
    var phone:String,
    var receipt_name:String,
    var receipt_phone:String,
    var receipt_address: String = "",
    var status:String,
    var latitude:String,
    var longitude: String,
    var address: String = "",
    var fleet_item_id: String = "",
    var order_num: Int =0,
    var fleet_status_id: Int =0,
    var fleet_status: String = "",
    var priority_id: String = "",
    var priority: String = "",
    var type_id: String = "",
    var type: String = "",
    var isCoD: String = "",
    var is_pick_up:String = "")
