package com.jalnemex.tonetap.data.model

/** The body of ApiService.getProducts(). */
data class ProductResponse(
    val newProduct: List<Product> = emptyList(),
    val saleProduct: List<Product> = emptyList(),
    val coverProduct: List<Product> = emptyList()
)
