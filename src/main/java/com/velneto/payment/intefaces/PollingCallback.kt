/*
 * Result of ApiService.verifyPayment: the rc field, which must be present, or a failure reason.
 */
package com.velneto.payment.intefaces

interface PollingCallback {
    fun onSuccess(rc: String)
    fun onFailure(reason: String?)
}
