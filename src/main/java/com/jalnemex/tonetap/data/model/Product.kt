/*
 * Carries one shop product, or one order line, between screens as a Parcelable. The secondary
 * constructor and writeToParcel must walk the fields in the same order: four strings, the rating
 * float, the boolean as an int, then five strings. If the two orders differ, every field after
 * that point is read into the wrong slot. CREATOR is the object Android uses to rebuild a Product
 * from a parcel and to make arrays for lists of them.
 */
package com.jalnemex.tonetap.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A product of the shop, and also an order line (orderUid, addressUid, rzpStatus). A data class, so
 * that a favourite read back from storage equals the product it was saved from.
 */
data class Product(
    var productName: String? = null,
    var productBrand: String? = null,
    var productPrice: String? = null,
    var productImage: String? = null,
    var productRating: Float = 0f,
    var productHave: Boolean = false,
    var productDisCount: String? = null,
    var productQuantity: String? = null,
    var orderUid: String? = null,
    var addressUid: String? = null,
    var rzpStatus: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readFloat(), parcel.readInt() == 1, parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(productName, productBrand, productPrice, productImage).forEach(parcel::writeString)
        parcel.writeFloat(productRating)
        // true is written as 1 and read back by readInt() == 1, so any other int reads as false.
        parcel.writeInt(if (productHave) 1 else 0)
        listOf(productDisCount, productQuantity, orderUid, addressUid, rzpStatus).forEach(parcel::writeString)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel) = Product(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Product>(size)
    }
}
