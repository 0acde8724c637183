/*
 * Reads a string field and gives an empty string when the key is missing or holds JSON null.
 */
package com.velneto.payment.utils

import org.json.JSONObject

object JSONUtils {
    fun getStringValue(json: JSONObject, key: String): String = if (json.isNull(key)) "" else json.getString(key)
}
