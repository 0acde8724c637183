/*
 * Result of ApiService.buyNow: the rc field, empty if absent, or a failure reason.
 */
package com.velneto.payment.intefaces

interface BuyNowCallback {
    fun onSuccess(rc: String?)
    fun onFailure(reason: String?)
}
