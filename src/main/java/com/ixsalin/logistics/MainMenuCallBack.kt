/*
 * Click callback MainActivity implements and hands to MenuItemAdapter for tiles.
 */
package com.ixsalin.logistics

interface MainMenuCallBack {
    fun onMainMenuClick(position: Int, type: Int)
}
