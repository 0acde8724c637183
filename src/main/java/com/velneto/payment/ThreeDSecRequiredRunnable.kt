/*
 * Dismisses the loader and shows the 3-D Secure HTML in a dialog, with ApiService.baseUrl as its
 * base so that relative references resolve against the gateway. A null html makes the dialog load
 * baseUrl itself.
 */
package com.velneto.payment

import com.velneto.payment.services.ApiService

class ThreeDSecRequiredRunnable(private val executeCallback: FragmentPaymentExecuteCallback, private val html: String?) :
    Runnable {
    override fun run() {
        executeCallback.payment.dismissLoader()
        WebViewFragment.newInstance(ApiService.baseUrl, html).show(executeCallback.payment.parentFragmentManager, "dialog")
    }
}
