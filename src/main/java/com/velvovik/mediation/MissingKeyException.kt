package com.velvovik.mediation

/**
 * Exception throw by MediationJsonObject on extract value with missing key
 */
class MissingKeyException(key: String) : Exception("ID not found with key $key")
