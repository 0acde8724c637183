/*
 * Dismisses the loader of the callback's payment, then opens the URL in a WebViewFragment dialog
 * tagged "dialog".
 */
package com.velneto.payment

class ApnInitSuccessRunnable(private val apnCallback: ApnInitCallback, private val url: String) : Runnable {
    override fun run() {
        apnCallback.payment.dismissLoader()
        WebViewFragment.newInstance(url).show(apnCallback.payment.parentFragmentManager, "dialog")
    }
}
