/*
 * Robolectric tests of FragmentPayment's flows against a GatewayStub HTTP server on a free local
 * port. They cover banks and saved cards loading, card number entry, card payment with its 3-D
 * Secure branches, the my-bank and apn pages, buy-now, card removal, and a gateway that is down.
 * Each test adds a new fragment to a new FragmentActivity and then polls with await, because
 * answers arrive on worker threads and UI changes are posted to the main looper. Outcomes are read
 * from Host, the web view dialog or the latest alert.
 */
package com.velneto.payment

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velneto.payment.services.ApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.GatewayStub

@RunWith(RobolectricTestRunner::class)
class FragmentPaymentTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server, and
     * ApiService.baseUrl points at it.
     */
    private val gateway = GatewayStub().also { ApiService.baseUrl = it.url }
    private val host = Host()
    /**
     * Host's text for the gateway's decline message.
     */
    private val declined = "failure: Pagamento rifiutato: gateway di prova"
    private lateinit var payment: FragmentPayment

    @After
    fun stop() = gateway.close()

    /**
     * loaded = false skips waiting for data, for a gateway that never answers.
     */
    private fun open(showBack: Boolean = false, loaded: Boolean = true) {
        payment = FragmentPayment()
        payment.resultExecutePaymentCallback = host
        payment.showBack = showBack
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, payment).commitNow()
        // Waits for both first requests, because they can finish in either order.
        if (loaded) await { payment.cards != null && view<Spinner>(R.id.banks).count > 0 }
    }

    private fun <T : View> view(id: Int) = payment.viewPayment!!.findViewById<T>(id)

    private fun card(position: Int): View {
        val list = view<RecyclerView>(R.id.cardList)
        // Rows exist only after layout, which the looper idling in await runs.
        await { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns what the "dialog" fragment showed: its HTML when loaded with a base URL, else its
     * URL. It also dismisses the dialog.
     */
    private fun page(): String {
        val manager = payment.parentFragmentManager
        await { manager.findFragmentByTag("dialog")?.view != null }
        val dialog = manager.findFragmentByTag("dialog") as WebViewFragment
        val webView = shadowOf(dialog.view as WebView)
        dialog.dismiss()
        // The dismissal is committed at once, so the next findFragmentByTag finds a new dialog
        // rather than this one.
        manager.executePendingTransactions()
        return webView.lastLoadDataWithBaseURL?.data ?: webView.lastLoadedUrl
    }

    /**
     * Presses OK on the newest alert, which is what delivers the result to the host, and returns
     * the alert's message.
     */
    private fun confirmAlert(): String {
        await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { !alert.isShowing }
        return shadowOf(alert).message.toString()
    }

    @Test
    fun cardEntryGroupsTheNumberAndMarksAnUnknownBin() {
        open()
        val number = view<EditText>(R.id.cardNumber)
        // type adds one digit at a time so the watcher sees each keystroke. A leading 9 is refused
        // by the BIN check.
        number.type("9111111111111111")
        assertEquals("9111 1111 1111 1111", number.text.toString())
        await { number.error != null }
        assertEquals("Carta non riconosciuta", number.error.toString())
    }

    @Test
    fun viewCreationLoadsBanksAndSavedCards() {
        open()
        assertEquals("Banca Uno", view<Spinner>(R.id.banks).getItemAtPosition(0).toString())
        assertEquals("VISA **** 1111", (card(0) as TextView).text.toString())
    }

    @Test
    fun cardPaymentFailsAsksFor3DSecureOrSucceeds() {
        open()
        fun pay(number: String) {
            view<EditText>(R.id.cardNumber).setText(number)
            view<EditText>(R.id.cvv).setText("123")
            view<View>(R.id.pay).performClick()
        }
        pay("4111111111111111")
        await { host.result != null }
        // The gateway starts unpaid, so a plain number is declined.
        assertEquals(declined, host.result)
        // A number ending in 3 gets 3-D Secure HTML, shown with the gateway URL as its base.
        pay("4111111111111113")
        assertEquals("<form action=\"${gateway.url}/3ds\" method=\"post\"></form>", page())
        // A number ending in 2 gets a 3-D Secure 2 URL, which is loaded directly.
        pay("4111111111111112")
        assertEquals("${gateway.url}/3ds2", page())
        // Once paid, the same plain number succeeds, and the host hears of it only after OK is
        // pressed.
        gateway.paid = true
        pay("4111111111111111")
        assertEquals("Pagamento eseguito", confirmAlert())
        assertEquals("success", host.result)
    }

    @Test
    fun myBankAndApnOpenTheirPages() {
        open()
        view<View>(R.id.myBank).performClick()
        // The first bank, B1, is selected by default, and the page URL includes its id.
        assertEquals("${gateway.url}/mybank/B1", page())
        view<View>(R.id.apn).performClick()
        assertEquals("${gateway.url}/apn/PAYPAL", page())
    }

    @Test
    fun buyNowWithASavedCard() {
        // Buy-now is declined unless paid is set.
        gateway.paid = true
        open()
        card(0).performClick()
        await { host.result != null }
        // tok1 gets a final rc at once, and the tapped token stays in payment.method.
        assertEquals("success" to "tok1", host.result to payment.method)
    }

    @Test
    fun buyNowPendingIsVerifiedThenShowsTheSuccessAlert() {
        // tok2 gets PENDING first, so success comes only after verification. With showBack set,
        // the result is expected as an alert to confirm, whereas buyNowWithASavedCard reads
        // host.result directly.
        gateway.paid = true
        open(showBack = true)
        card(1).performClick()
        assertEquals("Pagamento eseguito", confirmAlert())
        assertEquals("success", host.result)
    }

    @Test
    fun longPressRemovesASavedCard() {
        open()
        // A long press removes tok1 on the gateway, and the list is expected to show only tok2
        // afterwards.
        card(0).performLongClick()
        await { payment.cards?.size == 1 }
        assertEquals(setOf("tok2"), gateway.cards.keys)
        assertEquals("MASTERCARD **** 4444", (card(0) as TextView).text.toString())
    }

    @Test
    fun withShowBackAGatewayThatIsDownShowsAnAlert() {
        // Closing the server first makes every request fail to connect, so the test must not wait
        // for data.
        gateway.close()
        open(showBack = true, loaded = false)
        // The host receives the alert's message as its reason once OK is pressed.
        assertEquals("Ops! Qualcosa è andato storto. Riprova più tardi.", confirmAlert())
        assertEquals("failure: Ops! Qualcosa è andato storto. Riprova più tardi.", host.result)
    }
}
