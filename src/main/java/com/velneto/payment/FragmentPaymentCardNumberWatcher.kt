/*
 * Formats the card number field as the user types, grouping digits with spaces, and keeps the CVV
 * field's length limit in step with the card type held by payment. Each change strips the spaces
 * and asks ApiService for a BIN check once six digits exist. A separator is inserted only when the
 * text has grown since the value stored in payment._ccNumber. The formatted text is then stored
 * back there, and the bare digits go to checkCircuit.
 */
package com.velneto.payment

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher

import com.velneto.payment.services.ApiService

class FragmentPaymentCardNumberWatcher(val payment: FragmentPayment) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        // An empty card number resets the CVV field to three digits
        if (TextUtils.isEmpty(editable)) {
            payment.mFieldCvv?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))

            // LengthFilter only limits new input, so a CVV that already has four digits is cut to
            // three here and validated again.
            if (payment.mFieldCvv?.text != null && payment.mFieldCvv!!.text?.length == 4) {
                payment.mFieldCvv?.setText(payment.mFieldCvv?.text.toString().dropLast(1))
                payment.cvvValidation()
            }

            return
        }

        val currentCcNumber = editable.toString().replace(" ", "")
        if (currentCcNumber.length >= 6) {
            ApiService.checkBin(currentCcNumber, FragmentPaymentBinCheckCallback(this))
        }

        // handling AMEX card
        if (payment.cardType == "AMEX") {
            // Comparing with the stored text means deleting never adds a space back. Example:
            // '3782 8224631' reaches length 12, so a space goes at index 11, giving '3782 822463
            // 1'.
            if (payment._ccNumber.length < editable!!.length) {
                when (editable.length) {
                    5 -> editable.insert(4, " ")
                    12 -> editable.insert(11, " ")
                    18 -> editable.insert(17, " ")
                    22 -> editable.insert(22, " ")
                }
            }

            payment.mFieldCvv?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        } else {
            // Editable.insert runs this watcher again; the new length (6, 11, 16 or 21) matches no
            // case, so the nested pass only records the text.
            if (payment._ccNumber.length < editable!!.length) {
                when (editable.length) {
                    5 -> editable.insert(4, " ")
                    10 -> editable.insert(9, " ")
                    15 -> editable.insert(14, " ")
                    20 -> editable.insert(19, " ")
                }
            }
            payment.mFieldCvv?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        }
        // Updating the card number
        payment._ccNumber = editable.toString()

        payment.checkCircuit(currentCcNumber)
    }
}
