/*
 * Handles the outcome of executing a payment and posts all UI work through payment.activity's
 * runOnUiThread, so nothing runs when the activity is null. Success dismisses the loader and shows
 * the SUCCESS result. A 3-D Secure request is handed to a dedicated runnable together with its
 * HTML or URL. A failure dismisses the loader and either reports the reason to
 * resultExecutePaymentCallback or shows an error alert.
 */
package com.velneto.payment

import android.util.Log

import com.velneto.payment.intefaces.ExecutePaymentCallback
import com.velneto.payment.utils.Logger
import com.velneto.payment.utils.Utils

class FragmentPaymentExecuteCallback(val payment: FragmentPayment) : ExecutePaymentCallback {

    override fun onSuccess() {
        Log.d(payment.tag, "Execute-Payment Success")
        payment.activity?.runOnUiThread {
            payment.dismissLoader()

            Utils.showResultExecuteCall(
                payment.context, payment.layoutInflater, payment.fragmentManager, payment.viewPayment,
                payment.activity, payment.SUCCESS, "", payment.resultExecutePaymentCallback!!
            )
        }
    }

    override fun on3DSecRequired(html2show: String?) {
        payment.activity?.runOnUiThread(ThreeDSecRequiredRunnable(this, html2show))
    }

    override fun on3DSec2Required(urlShow: String?) {
        payment.activity?.runOnUiThread(ThreeDSec2RequiredRunnable(this, urlShow))
    }

    override fun onFailure(reason: String?) {
        payment.activity?.runOnUiThread {
            Logger.d("Execute-Failure")
            payment.dismissLoader()

            // When showBack is false, the host receives the failure instead of an alert.
            if (!payment.showBack) {
                payment.resultExecutePaymentCallback?.onExecuteFailure(reason)
            } else {
                Utils.showAlertError(
                    payment.resultExecutePaymentCallback, payment.context, payment.layoutInflater,
                    payment.activity, reason!!
                )
            }
        }
    }
}
