package com.jalnemex.tonetap.data.model

/** The body of ApiService.placeOrder(): the placed order's lines, each carrying its orderUid. */
data class PlaceOrderResponse(val order: List<Product> = emptyList())
