/*
 * Lists payment.cards as plain text rows. A tap pays with that card's token through
 * ApiService.buyNow, and a long press asks ApiService to remove the card. Rows read the fragment's
 * list at each bind, so the adapter never keeps a copy of its own.
 */
package com.velneto.payment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velneto.payment.services.ApiService

class CardsAdapter(private val payment: FragmentPayment, private val view: View) :
    RecyclerView.Adapter<CardsAdapter.Holder>() {
    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    /**
     * Zero rows while cards is null, so the !! in onBindViewHolder is reached only once the list
     * is set.
     */
    override fun getItemCount() = payment.cards?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = payment.cards!![position]
        holder.label.text = card.getString("label")
        holder.label.setOnClickListener {
            // The chosen token is stored on the fragment as its method before the request goes
            // out.
            payment.method = card.getString("token")
            ApiService.buyNow(card.getString("token"), PaymentBuyNowCallback(payment))
        }
        holder.label.setOnLongClickListener {
            payment.showLoader()
            // adapterPosition is read when the press happens, so it names the row's current place
            // even after other rows moved. Returning true consumes the long press, so no click
            // follows it.
            ApiService.removeCard(card.getString("token"), CardRemovalCallback(payment, view, holder.adapterPosition))
            true
        }
    }
}
