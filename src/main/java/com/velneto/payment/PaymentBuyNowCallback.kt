/*
 * Finishes a buy-now payment, where "IGFS_000" means success. Success is reported to
 * resultExecutePaymentCallback when showBack is false, or through a success alert otherwise. Any
 * other code, null included, starts polling ApiService.verifyPayment, re-entering onSuccess every
 * 5000 ms until the code becomes "IGFS_000" or polling fails. Failures from the purchase or from
 * polling are reported in the same two ways.
 */
package com.velneto.payment

import android.os.Handler
import com.velneto.payment.intefaces.BuyNowCallback
import com.velneto.payment.intefaces.PollingCallback
import com.velneto.payment.services.ApiService
import com.velneto.payment.utils.Utils

class PaymentBuyNowCallback(
    private val payment: FragmentPayment
) : BuyNowCallback {
    override fun onSuccess(rc: String?) {
        // A null rc also differs from "IGFS_000", so it starts polling as well.
        if (rc != "IGFS_000") {
            payment.showLoader()
            // payment.method must be non-null here; the !! throws otherwise.
            ApiService.verifyPayment(
                payment.method!!,
                object : PollingCallback {
                    override fun onSuccess(rc: String) {
                        payment.activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                // Handler() binds to the current thread's looper, which inside
                                // runOnUiThread is the main thread, so the retry also runs there.
                                val handler = Handler()
                                if (rc == "IGFS_000") {
                                    payment.dismissLoader()
                                    if (!payment.showBack) {
                                        payment.resultExecutePaymentCallback?.onExecuteSuccess()
                                    } else {
                                        Utils.showAlertSuccess(
                                            payment.childFragmentManager,
                                            payment.context,
                                            payment.activity,
                                            payment.resultExecutePaymentCallback
                                        )
                                    }
                                } else {
                                    // Queries verifyPayment again after 5000 ms, loader shown.
                                    handler.postDelayed({
                                        // For example "IGFS_800" comes back, and 5000 ms later
                                        // onSuccess("IGFS_800") shows the loader and calls
                                        // verifyPayment again; the loop ends only on "IGFS_000" or
                                        // a polling failure.
                                        this@PaymentBuyNowCallback.onSuccess(rc)
                                    }, 5000)
                                }
                            }
                        })
                    }

                    override fun onFailure(reason: String?) {
                        payment.activity?.runOnUiThread(Runnable {
                            if (!payment.showBack) {
                                payment.resultExecutePaymentCallback?.onExecuteFailure(reason)
                            } else {
                                payment.activity?.runOnUiThread(Runnable {
                                    // reason!! throws if polling fails with a null reason while
                                    // showBack is true.
                                    Utils.showAlertError(
                                        payment.resultExecutePaymentCallback,
                                        payment.context,
                                        payment.layoutInflater,
                                        payment.activity,
                                        reason!!
                                    )
                                })
                            }
                            payment.dismissLoader()
                        })
                    }
                })
        } else {
            if (!payment.showBack) {
                payment.resultExecutePaymentCallback?.onExecuteSuccess()
            } else {
                Utils.showAlertSuccess(
                    payment.childFragmentManager,
                    payment.context,
                    payment.activity,
                    payment.resultExecutePaymentCallback
                )
            }
        }
    }

    /**
     * The purchase call itself failed, so no polling takes place; as above, a null reason with
     * showBack true makes reason!! throw.
     */
    override fun onFailure(reason: String?) {
        payment.activity?.runOnUiThread(Runnable {
            if (!payment.showBack) {
                payment.resultExecutePaymentCallback?.onExecuteFailure(reason)
            } else {
                Utils.showAlertError(
                    payment.resultExecutePaymentCallback,
                    payment.context, payment.layoutInflater,
                    payment.activity,
                    reason!!
                )
            }
            payment.dismissLoader()
        })
    }
}
