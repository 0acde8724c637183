/*
 * Fragment with the payment form. When its view is created it starts the bank and saved-card
 * requests and wires the pay, my-bank and apn buttons; each button shows the loader and sends one
 * ApiService request, and the callback it passes carries on from there. The fields below are the
 * state that those callbacks, the adapters and the card number watcher share with this fragment.
 * showLoader and dismissLoader post to the UI thread, so ApiService's worker threads may call
 * them.
 */
package com.velneto.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velneto.payment.intefaces.ResultExecutePaymentCallback
import com.velneto.payment.models.BanksList
import com.velneto.payment.services.ApiService
import com.velneto.payment.utils.Utils
import org.json.JSONObject

class FragmentPayment : Fragment() {
    val SUCCESS = "SUCCESS"
    /**
     * Receives the payment outcome. The tests set it before the fragment is added.
     */
    var resultExecutePaymentCallback: ResultExecutePaymentCallback? = null
    var showBack = false
    /**
     * Token of the saved card last tapped in CardsAdapter.
     */
    var method: String? = null
    /**
     * Null until the cards answer arrives; CardsAdapter reports zero rows while it is null.
     */
    var cards: ArrayList<JSONObject>? = null
    var mFieldCvv: EditText? = null
    /**
     * Set by checkCircuit. cvvValidation reads it to allow a four-digit CVV for AMEX.
     */
    var cardType: String? = null
    var _ccNumber = ""
    /**
     * The inflated root, kept so that loader and error updates posted from other threads can find
     * their views.
     */
    var viewPayment: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment, container, false)
        viewPayment = view
        mFieldCvv = view.findViewById(R.id.cvv)
        val cardNumber = view.findViewById<EditText>(R.id.cardNumber)
        cardNumber.addTextChangedListener(FragmentPaymentCardNumberWatcher(this))
        // The spinner's adapter holds this same list object, which BanksCallback also gets, so
        // whatever is added to it shows once the adapter is notified.
        val banks = ArrayList<BanksList>()
        val adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, banks)
        val bankPicker = view.findViewById<Spinner>(R.id.banks)
        bankPicker.adapter = adapter
        // A RecyclerView lays out nothing without a layout manager. Its adapter is attached later,
        // when the cards arrive.
        view.findViewById<RecyclerView>(R.id.cardList).layoutManager = LinearLayoutManager(view.context)
        // One loader covers both requests, and CardsLoadedRunnable hides it once the cards arrive.
        showLoader()
        ApiService.getBanks(BanksCallback(this, banks, adapter, view))
        ApiService.getCards(BindElementsCallback(this, view))

        view.findViewById<View>(R.id.pay).setOnClickListener {
            showLoader()
            // Spaces are removed because the field holds grouped digits: "4111 1111 1111 1111" is
            // sent as "4111111111111111".
            ApiService.executePayment(
                cardNumber.text.toString().replace(" ", ""), mFieldCvv!!.text.toString(), FragmentPaymentExecuteCallback(this)
            )
        }
        view.findViewById<View>(R.id.myBank).setOnClickListener {
            // With no bank selected, for example while the spinner is still empty, the click does
            // nothing and no loader is shown.
            val bank = bankPicker.selectedItem as BanksList? ?: return@setOnClickListener
            showLoader()
            ApiService.verifyMyBank(bank.id, FragmentPaymentExecuteVerifyMyBankCallback(this))
        }
        view.findViewById<View>(R.id.apn).setOnClickListener {
            showLoader()
            // PAYPAL is the only Apn value, and the callback is told which one was sent.
            ApiService.apnInit(ApiService.Apn.PAYPAL, ApnInitCallback(this, ApiService.Apn.PAYPAL))
        }
        return view
    }

    /** Callable from any thread, like [dismissLoader]. */
    fun showLoader() = setLoader(View.VISIBLE)

    fun dismissLoader() = setLoader(View.GONE)

    /**
     * A detached fragment (activity null) or one with no view yet changes nothing.
     */
    private fun setLoader(visibility: Int) {
        activity?.runOnUiThread { viewPayment?.findViewById<View>(R.id.loader)?.visibility = visibility }
    }

    /**
     * Marks or clears the CVV field by the card type that checkCircuit set last.
     */
    fun cvvValidation() = Utils.cvvValidation(mFieldCvv, cardType)

    fun checkCircuit(number: String) {
        // For example, "4111…" gives VISA and an unknown prefix gives an empty string.
        cardType = Utils.circuit(number)
    }
}
