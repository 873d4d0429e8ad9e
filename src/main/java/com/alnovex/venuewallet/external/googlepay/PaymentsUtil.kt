/*
 * Builds the JSON requests for Google Pay and reads the card network from its result. Both
 * requests start from the same version-2 base and the same card method, which allows four card
 * networks and two authentication methods. The payment request adds gateway tokenization, with the
 * gateway and merchant id taken from string resources, and the transaction total in dollars.
 */
package com.alnovex.venuewallet.external.googlepay

import android.app.Activity
import android.content.Context
import com.alnovex.venuewallet.R
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Google Pay's requests (its JSON, API version 2) for the wallet's card payments, tokenized by the
 * payment gateway of the settings, and the card operator of a payment's result.
 */
object PaymentsUtil {

    private val cardNetworks = listOf("AMEX", "DISCOVER", "MASTERCARD", "VISA")
    private val authMethods = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")

    fun createPaymentsClient(activity: Activity): PaymentsClient =
        Wallet.getPaymentsClient(activity, Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_TEST).build())

    private fun baseRequest() = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    private fun baseCardMethod() = JSONObject().put("type", "CARD").put("parameters", JSONObject()
        .put("allowedAuthMethods", JSONArray(authMethods))
        .put("allowedCardNetworks", JSONArray(cardNetworks)))

    fun isReadyToPayRequest(): JSONObject =
        baseRequest().put("allowedPaymentMethods", JSONArray().put(baseCardMethod()))

    fun getPaymentDataRequest(context: Context, data: GPayPaymentData): JSONObject {
        val tokenization = JSONObject().put("type", "PAYMENT_GATEWAY").put("parameters", JSONObject()
            .put("gateway", context.getString(R.string.ecommerce_gpay_gateway))
            .put("gatewayMerchantId", context.getString(R.string.ecommerce_gpay_gateway_merchant_id)))
        val transaction = JSONObject()
            .put("totalPrice", String.format(Locale.US, "%.2f", data.payTotal))
            .put("totalPriceStatus", "FINAL")
            .put("currencyCode", "USD")
            .put("transactionId", data.orderIdentifier)
        return baseRequest()
            .put("allowedPaymentMethods", JSONArray().put(baseCardMethod().put("tokenizationSpecification", tokenization)))
            .put("transactionInfo", transaction)
    }

    /** The card's network in lower case ("visa"), as the wallet names card operators; null if unknown. */
    fun getCardOperator(paymentData: PaymentData): String? {
        val info = JSONObject(paymentData.toJson()).optJSONObject("paymentMethodData")?.optJSONObject("info")
        // When info is absent or the network is missing or empty, the result is null. Otherwise
        // the network is lower-cased with the US locale, so the device language doesn't change the
        // result.
        return info?.optString("cardNetwork")?.takeIf { it.isNotEmpty() }?.lowercase(Locale.US)
    }
}
