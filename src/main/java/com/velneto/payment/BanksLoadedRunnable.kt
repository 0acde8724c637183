package com.velneto.payment

import android.widget.ArrayAdapter

class BanksLoadedRunnable(private val banksCallback: BanksCallback) : Runnable {
    override fun run() {
        (banksCallback.adapter.element as ArrayAdapter<*>).notifyDataSetChanged()
    }
}
