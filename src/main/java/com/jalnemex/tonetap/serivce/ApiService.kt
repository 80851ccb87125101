/*
 * Retrofit endpoints of the shop API: fetching the product lists and posting an order. Both return
 * Response, so HTTP errors arrive as unsuccessful responses rather than exceptions.
 */
package com.jalnemex.tonetap.serivce

import com.jalnemex.tonetap.data.model.PlaceOrderModel
import com.jalnemex.tonetap.data.model.PlaceOrderResponse
import com.jalnemex.tonetap.data.model.ProductResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    @GET("products")
    suspend fun getProducts(): Response<ProductResponse>

    @POST("placeOrder")
    suspend fun placeOrder(@Body placeOrder: PlaceOrderModel): Response<PlaceOrderResponse>
}
