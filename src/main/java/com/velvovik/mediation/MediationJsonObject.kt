/*
 * Parses a mediation config as a JSONObject whose getInt, getLong and getString throw
 * MissingKeyException when a value is absent, zero or empty. The banner, inter and reward helpers
 * add a prefix to the key.
 */
package com.velvovik.mediation

import org.json.JSONException
import org.json.JSONObject

class MediationJsonObject @Throws(JSONException::class) constructor(json: String) : JSONObject(json) {

    fun getBannerValue(key: String): String {
       return getString("banner_" + key)
    }

    fun getInterValue(key: String): String {
        return getString("inter_" + key)
    }

    fun getRewardValue(key: String): String {
        return getString("reward_" + key)
    }

    override fun getInt(name: String): Int {
        // A stored 0 cannot be told apart from a missing key, so an explicit 0 also throws.
        val value = optInt(name, 0)
        if (value == 0) throw MissingKeyException(name)
        return value
    }

    override fun getLong(name: String): Long {
        val value = optLong(name, 0)
        if (value == 0L) throw MissingKeyException(name)
        return value
    }

    override fun getString(name: String): String {
        val value = optString(name)
        if (value.isEmpty()) throw MissingKeyException(name)
        return value
    }

    override fun opt(key: String?): Any? {
        return if (key == null) null else super.opt(key)
    }
}
