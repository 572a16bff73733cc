/*
 * Holds one delivery order's customer, recipient, location, payment and fleet status details as
 * mutable strings.
 */
package com.ixsalin.logistics.dataclass

/**
 * Values such as latitude, amount and isCoD stay strings, so callers must parse them; changing any
 * var changes equals and hashCode.
 */
data class DeliveryFullItem(
    var address: String,
    var amount: String,
    var customer: String,
    var date: String,
    var email_id: String,
    var fleet_item_id: String,
    var fleet_status: String,
    var fleet_status_id: String,
    var id: String,
    var isCoD: String,
    var is_pick_up: String,
    var latitude: String,
    var location: String,
    var longitude: String,
    var order_num: String,
    var phone: String,
    var receipt_address: String,
    var receipt_name: String,
    var receipt_phone: String,
    var status: String,
    var priority_id: String,
    var type_id: String,
    var type: String
)
