/*
 * A bank as an id and a name. toString gives the name, so an ArrayAdapter spinner shows it, and
 * getBanksList parses a "banks" array, throwing on any missing field.
 */
package com.velneto.payment.models

import org.json.JSONObject

class BanksList(val id: String, val name: String) {
    override fun toString() = name

    companion object {
        fun getBanksList(response: JSONObject): List<BanksList> {
            val banks = response.getJSONArray("banks")
            return (0 until banks.length()).map {
                val bank = banks.getJSONObject(it)
                BanksList(bank.getString("id"), bank.getString("name"))
            }
        }
    }
}
