/*
 * Runs both screens against a local GatewayStub HTTP server. It types an AMEX number into
 * PaymentActivity and prints the field and the circuit found. It then adds FragmentPayment to a
 * FragmentActivity, pays with a VISA number and a CVV, and prints what the host received. use
 * closes the server when the test ends, even on failure.
 */
package com.velneto.payment

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.velneto.payment.services.ApiService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.GatewayStub

/** The host app's part: `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = GatewayStub().use { gateway ->
        ApiService.baseUrl = gateway.url
        val activity = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
        val number = activity.findViewById<EditText>(R.id.cardNumber)
        number.type("378282246310005")
        println("PaymentActivity: card ${number.text}, circuit ${activity.cardType}")

        val host = Host()
        val payment = FragmentPayment()
        payment.resultExecutePaymentCallback = host
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, payment).commitNow()
        // The cards answer also means the fragment's view exists.
        await { payment.cards != null }
        val view = payment.viewPayment!!
        view.findViewById<EditText>(R.id.cardNumber).type("4111111111111111")
        view.findViewById<EditText>(R.id.cvv).setText("123")
        view.findViewById<View>(R.id.pay).performClick()
        // The gateway starts unpaid, so a failure is what the host should receive here.
        await { host.result != null }
        println("FragmentPayment: card ${view.findViewById<EditText>(R.id.cardNumber).text}, host callback: ${host.result}")
    }
}
