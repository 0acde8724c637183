/*
 * Activity form with only a card number and a CVV field. It holds the same cardType and CVV checks
 * as FragmentPayment, and its PaymentActivityCardNumberWatcher gets the activity itself.
 */
package com.velneto.payment

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import com.velneto.payment.utils.Utils

class PaymentActivity : Activity() {
    var mFieldCvv: EditText? = null
    var cardType: String? = null
    var _ccNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        // Looked up before the watcher is attached, so it is already set when the first text
        // change arrives.
        mFieldCvv = findViewById(R.id.cvv)
        findViewById<EditText>(R.id.cardNumber).addTextChangedListener(PaymentActivityCardNumberWatcher(this))
    }

    /**
     * Reads cardType, so call checkCircuit with the current number first.
     */
    fun cvvValidation() = Utils.cvvValidation(mFieldCvv, cardType)

    fun checkCircuit(number: String) {
        cardType = Utils.circuit(number)
    }
}
