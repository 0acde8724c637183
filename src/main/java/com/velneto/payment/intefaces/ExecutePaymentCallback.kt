/*
 * Result of ApiService.executePayment: success, 3-D Secure HTML, a 3-D Secure 2 URL, or failure.
 */
package com.velneto.payment.intefaces

interface ExecutePaymentCallback {
    fun onSuccess()
    fun on3DSecRequired(html2show: String?)
    fun on3DSec2Required(urlShow: String?)
    fun onFailure(reason: String?)
}
