/*
 * Checks card entry in PaymentActivity against a local gateway server: BIN errors, digit grouping
 * by circuit, and a CVV length limit that follows the circuit.
 */
package com.velneto.payment

import android.widget.EditText
import com.velneto.payment.services.ApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.GatewayStub

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {
    private val gateway = GatewayStub().also { ApiService.baseUrl = it.url }
    /**
     * Field initializers run in order, so the activity is built only after baseUrl is set.
     */
    private val activity = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
    private val number = activity.findViewById<EditText>(R.id.cardNumber)
    private val cvv = activity.findViewById<EditText>(R.id.cvv)

    @After
    fun stop() = gateway.close()

    @Test
    fun cardEntryGroupsVisaAndAmexChecksTheBinAndFitsTheCvv() {
        number.type("999999")
        await { number.error != null }
        assertEquals("Carta non riconosciuta", number.error.toString())
        // Cleared so that type starts from an empty number.
        number.setText("")
        number.type("4111111111111111")
        await { number.error == null }
        assertEquals("4111 1111 1111 1111", number.text.toString())
        cvv.setText("1234")
        // For VISA the CVV is expected to be cut to three digits.
        assertEquals("123", cvv.text.toString())
        number.setText("")
        number.type("378282246310005")
        // AMEX is expected to be grouped 4-6-5.
        assertEquals("3782 822463 10005", number.text.toString())
        cvv.setText("1234")
        // Under AMEX all four CVV digits stay.
        assertEquals("1234", cvv.text.toString())
        number.setText("")
        // Clearing the number drops the circuit, and the CVV is expected to be cut back to three
        // digits.
        assertEquals("123", cvv.text.toString())
    }
}
