/*
 * Final outcome reported to the host. The Utils alerts call it when their OK button is pressed.
 */
package com.velneto.payment.intefaces

interface ResultExecutePaymentCallback {
    fun onExecuteSuccess()
    fun onExecuteFailure(reason: String?)
}
