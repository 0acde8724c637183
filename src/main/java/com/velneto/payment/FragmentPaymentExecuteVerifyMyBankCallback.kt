/*
 * Handles the reply to a MyBank verification request. A non-null result object supplies
 * validationServiceURL, which opens in a WebViewFragment dialog. Any other reply is routed to
 * onFailure with a generic message.
 */
package com.velneto.payment

import com.velneto.payment.intefaces.GenericCallback
import com.velneto.payment.utils.Utils

import org.json.JSONException
import org.json.JSONObject

class FragmentPaymentExecuteVerifyMyBankCallback(private val payment: FragmentPayment) : GenericCallback {

    @Throws(JSONException::class)
    override fun onSuccess(response: JSONObject) {
        // This runs on the calling thread, unlike onFailure, which posts to the UI thread. A
        // missing validationServiceURL makes getString throw JSONException.
        payment.dismissLoader()

        if (response.has("result") && !response.isNull("result")) {
            val res = response.getJSONObject("result")
            val url = res.getString("validationServiceURL")
            // With no fragment manager, the loader is already gone but no dialog appears.
            payment.fragmentManager?.let {
                val newFragment = WebViewFragment.newInstance(url)
                newFragment.show(it, "dialog")
            }
        } else {
            onFailure("Errore generico")
        }
    }

    override fun onFailure(error: String) {
        payment.activity?.runOnUiThread {
            if (!payment.showBack) {
                payment.resultExecutePaymentCallback?.onExecuteFailure(error)
            } else {
                Utils.showAlertError(
                    payment.resultExecutePaymentCallback, payment.context, payment.layoutInflater,
                    payment.activity, error
                )
            }

            payment.dismissLoader()
        }
    }
}
