/*
 * Dismisses the loader and opens the 3-D Secure 2 URL in a dialog. A null url throws at the !!.
 */
package com.velneto.payment

class ThreeDSec2RequiredRunnable(private val executeCallback: FragmentPaymentExecuteCallback, private val url: String?) :
    Runnable {
    override fun run() {
        executeCallback.payment.dismissLoader()
        WebViewFragment.newInstance(url!!).show(executeCallback.payment.parentFragmentManager, "dialog")
    }
}
