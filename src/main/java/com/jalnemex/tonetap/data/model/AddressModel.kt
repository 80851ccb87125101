/*
 * Saved delivery address, all fields nullable; order lines refer to it by addressUid.
 */
package com.jalnemex.tonetap.data.model

data class AddressModel(
    var addressUid: String? = null,
    var phone: String? = null,
    var address: String? = null,
    var city: String? = null,
    var state: String? = null,
    var pincode: String? = null
)
