/*
 * Hands a successful response and the view to CardsLoadedRunnable on the UI thread; a failure only
 * dismisses the loader and shows nothing.
 */
package com.velneto.payment

import android.view.View
import com.velneto.payment.intefaces.GenericCallback
import org.json.JSONObject

class BindElementsCallback(
    val payment: FragmentPayment,
    val view: View

) :
    GenericCallback {
    override fun onSuccess(response: JSONObject) {
        payment.activity?.runOnUiThread(
            CardsLoadedRunnable(
                this,
                response
            )
        )
    }

    override fun onFailure(error: String) {
        payment.dismissLoader()
    }
}
