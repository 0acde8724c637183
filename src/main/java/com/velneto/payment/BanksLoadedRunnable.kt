/*
 * Tells the callback's adapter that its data changed, so its bound views refresh.
 */
package com.velneto.payment

class BanksLoadedRunnable(private val banksCallback: BanksCallback) : Runnable {
    override fun run() {
        banksCallback.adapter.notifyDataSetChanged()
    }
}
