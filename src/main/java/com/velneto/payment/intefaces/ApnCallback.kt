/*
 * Result of ApiService.apnInit: the page URL to open, or a failure reason.
 */
package com.velneto.payment.intefaces

interface ApnCallback {
    fun onSuccess(url: String)
    fun onFailure(reason: String)
}
