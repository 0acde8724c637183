/*
 * Turns a BIN check answer into the error text of the card number field. ApiService calls a
 * GenericCallback on its own worker thread, so the text is set only on the UI thread.
 */
package com.velneto.payment

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.velneto.payment.intefaces.GenericCallback
import com.velneto.payment.utils.JSONUtils
import org.json.JSONObject

/** Marks the card number field under [root] with why a card is refused, or clears the mark. */
open class BinCheckCallback(private val activity: Activity?, private val root: () -> View?) : GenericCallback {
    /**
     * A code of "200" clears the mark. Any other code marks the field with the message, or with an
     * empty string when message is missing or JSON null.
     */
    override fun onSuccess(response: JSONObject) =
        mark(if (response.optString("code") == "200") null else JSONUtils.getStringValue(response, "message"))

    override fun onFailure(error: String) = mark(error)

    private fun mark(error: String?) {
        // root is read only when the posted block runs, so subclasses can pass a view that exists
        // later. Nothing happens if the activity, the root or the field is null.
        activity?.runOnUiThread { root()?.findViewById<EditText>(R.id.cardNumber)?.error = error }
    }
}
