package com.velneto.payment

import com.velneto.payment.intefaces.ApnCallback
import com.velneto.payment.services.ApiService
import com.velneto.payment.utils.Utils

class ApnInitCallback(
    val payment: FragmentPayment,
    private val apnType: ApiService.Apn
) :
    ApnCallback {

    override fun onSuccess(url: String) {
        // Posted to the UI thread; nothing runs if activity is null, so the success
        // result is then dropped.
        payment.activity?.runOnUiThread(
        ApnInitSuccessRunnable(this, url)
        )
    }

    override fun onFailure(reason: String) {
        payment.activity?.runOnUiThread {
            Utils.showAlertError(
                payment.resultExecutePaymentCallback,
                payment.context,
                payment.layoutInflater,
                payment.activity,
                reason
            )
        }
    }
}
