/*
 * Request body for placeOrder: the user's products, delivery address and payment status.
 */
package com.jalnemex.tonetap.data.model

class PlaceOrderModel {
    var addressUid: String? = null
    var userUid: String = ""
    var products: ArrayList<Product> = arrayListOf()
    var rzpStatus: String = ""
}
