/*
 * Parses a bank-list response, fills the shared banks list and hands the refresh to
 * BanksLoadedRunnable on the UI thread. A response that is not "200" is routed into onFailure with
 * its "message". Failures either go straight to the result callback or, when showBack is true,
 * show a fixed alert and log the error.
 */
package com.velneto.payment

import android.view.View
import android.widget.ArrayAdapter
import com.velneto.payment.intefaces.GenericCallback
import com.velneto.payment.models.BanksList
import com.velneto.payment.utils.JSONUtils
import com.velneto.payment.utils.Logger
import com.velneto.payment.utils.Utils
import org.json.JSONObject

class BanksCallback(
    private val payment: FragmentPayment,
    val banks: ArrayList<BanksList>,
    val adapter: ArrayAdapter<BanksList>,
    val view: View

) : GenericCallback {
    override fun onSuccess(response: JSONObject) {
        // org.json getString throws when "code" is missing, so such a response reaches neither
        // branch.
        if (response.getString("code") == "200") {
            banks.addAll(BanksList.getBanksList(response))
            payment.activity?.runOnUiThread(
                BanksLoadedRunnable(
                    this
                )
            )
        } else {
            onFailure(JSONUtils.getStringValue(response, "message"))
        }
        payment.dismissLoader()
    }

    override fun onFailure(error: String) {

        payment.activity?.runOnUiThread(Runnable {

            // With showBack false the raw error is passed to the caller and no alert is shown.
            if (!payment.showBack) {
                payment.resultExecutePaymentCallback?.onExecuteFailure(error)
            } else {
                payment.activity?.runOnUiThread(Runnable {
                    Utils.showAlertError(
                        payment.resultExecutePaymentCallback,
                        payment.context,
                        payment.layoutInflater,
                        payment.activity,
                        "Ops! Qualcosa è andato storto. Riprova più tardi."
                    )

                })
                Logger.d("Error validate", error)
            }


            payment.dismissLoader()
        })

    }

}
