/*
 * Helpers for the payment screens: result alerts whose OK button reports to the host's
 * ResultExecutePaymentCallback, a guess of the card circuit from leading digits, and the CVV
 * length check. alert builds every dialog and does nothing without a context.
 */
package com.velneto.payment.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.velneto.payment.intefaces.ResultExecutePaymentCallback

object Utils {
    fun showAlertError(
        callback: ResultExecutePaymentCallback?, context: Context?, inflater: LayoutInflater,
        activity: Activity?, message: String
    ) {
        // The failure reason reaches the host only after the user presses OK.
        alert(context, message) { callback?.onExecuteFailure(message) }
    }

    /** Callable from any thread. */
    fun showAlertSuccess(
        fragmentManager: FragmentManager?, context: Context?, activity: Activity?,
        callback: ResultExecutePaymentCallback?
    ) {
        // The dialog is built on the UI thread. With a null activity nothing is shown and the host
        // is never called back.
        activity?.runOnUiThread { alert(context, "Pagamento eseguito") { callback?.onExecuteSuccess() } }
    }

    fun showResultExecuteCall(
        context: Context?, inflater: LayoutInflater, fragmentManager: FragmentManager?, view: View?,
        activity: Activity?, result: String, message: String, callback: ResultExecutePaymentCallback
    ) {
        // Only the exact string "SUCCESS" counts; anything else, including "success", shows
        // message as an error.
        if (result == "SUCCESS") {
            showAlertSuccess(fragmentManager, context, activity, callback)
        } else {
            showAlertError(callback, context, inflater, activity, message)
        }
    }

    /**
     * Checks the prefix only: "378282…" gives AMEX, "4111…" VISA, "5…" MASTERCARD, and "6…" or an
     * empty number gives an empty string.
     */
    fun circuit(number: String) = when {
        number.startsWith("34") || number.startsWith("37") -> "AMEX"
        number.startsWith("4") -> "VISA"
        number.startsWith("5") -> "MASTERCARD"
        else -> ""
    }

    /** Marks the CVV field unless it holds 3 digits, or 3 to 4 for AMEX. */
    fun cvvValidation(field: EditText?, cardType: String?) {
        // The range is 3..4 for AMEX and 3..3 otherwise. For example, "1234" clears the mark under
        // AMEX and sets it under VISA. With a null field the range test is false, and the safe
        // call sets nothing.
        field?.error = if (field?.length() in 3..(if (cardType == "AMEX") 4 else 3)) null else "CVV non valido"
    }

    private fun alert(context: Context?, message: String, onOk: () -> Unit) {
        // A null context returns before any dialog is built, so onOk never runs and the host is
        // not told.
        AlertDialog.Builder(context ?: return).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }.show()
    }
}
