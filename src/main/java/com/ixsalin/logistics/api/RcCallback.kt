/*
 * Callback that receives a clicked row position and an integer action type.
 */
package com.ixsalin.logistics.api

interface RcCallback {
    fun onItemClick(position: Int, type:Int)
}
