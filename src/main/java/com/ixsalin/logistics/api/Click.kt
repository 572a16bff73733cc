/*
 * Three distinct integer codes that identify which action a click requests.
 */
package com.ixsalin.logistics.api

val RC_SET_MAP_LOCATION = 1
val RC_SET_CUSTOMER = 2
val VERIFY_DELIVERY = 3
