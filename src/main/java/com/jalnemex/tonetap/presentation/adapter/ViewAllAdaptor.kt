/*
 * Shows a list of `Product` rows either as shop cards or as order cards, picking one layout and
 * one bind branch by whether `heading` equals "Orders". Shop cards get their favourite state from
 * a JSON array that the adapter reads from the private "mySharedPref" store under "favmodellist"
 * on every bind and every tap. A tap rewrites that whole array. Order cards are coloured and
 * labelled from `rzpStatus`, and their address comes from the "addresslist" JSON array in the same
 * store, matched by `addressUid`. Tapping a shop card opens `ProductDetailsActivity` with the
 * product serialized by Gson.
 */
package com.jalnemex.tonetap.presentation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jalnemex.tonetap.R
import com.jalnemex.tonetap.data.local.room.CartViewModel
import com.jalnemex.tonetap.data.model.AddressModel
import com.jalnemex.tonetap.data.model.Product
import com.jalnemex.tonetap.presentation.activity.ProductDetailsActivity

/**
 * `heading` alone selects the layout and the bind branch, and its default of "" gives shop cards.
 */
class ViewAllAdaptor(
    context: Context,
    private val productList: ArrayList<Product>,
    private var heading: String = "",
    private var type: String
) : RecyclerView.Adapter<ViewAllAdaptor.ViewHolder>() {

    var context: Context = context
    val ctx: Context = context
    /**
     * Favourites and addresses both live here as Gson JSON arrays, and nothing is cached: each
     * bind or click parses them again.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("mySharedPref", Context.MODE_PRIVATE)
    /**
     * Holds only the snapshot from the latest parse, so it is overwritten on every shop-card bind
     * and favourite tap.
     */
    var favList: ArrayList<Product> = arrayListOf()
    private var cartViewModel: CartViewModel? = null
    /**
     * Must be set before `addProductToFav` runs, because that method force-unwraps it.
     */
    var favModelProduct: Product? = null
    var emptyList: ArrayList<Product> = arrayListOf()


    /**
     * Views are looked up for both card layouts, and the ones missing from the inflated layout
     * come back null. The `!!` uses in `onBindViewHolder` hold only while its branch matches the
     * layout picked in `onCreateViewHolder`.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // single product card
        val favButton_singleProduct: ImageView? = itemView.findViewById(R.id.productAddToFav_singleProduct)
        val productImage_singleProduct: ImageView? = itemView.findViewById(R.id.productImage_singleProduct)
        val productRating_singleProduct: RatingBar? = itemView.findViewById(R.id.productRating_singleProduct)
        val productBrandName_singleProduct: TextView? = itemView.findViewById(R.id.productBrandName_singleProduct)
        val discountTv_singleProduct: TextView? = itemView.findViewById(R.id.discountTv_singleProduct)
        val productName_singleProduct: TextView? = itemView.findViewById(R.id.productName_singleProduct)
        val productPrice_singleProduct: TextView? = itemView.findViewById(R.id.productPrice_singleProduct)
        val discount_singleProduct: LinearLayout? = itemView.findViewById(R.id.discount_singleProduct)
        //order
        val orderName: TextView? = itemView.findViewById(R.id.tvProductName)
        val orderPrice: TextView? = itemView.findViewById(R.id.tvProducPrice)
        val orderQuan: TextView? = itemView.findViewById(R.id.tvQuantity)
        val orderID: TextView? = itemView.findViewById(R.id.tvOrderId)
        val paymentStatus: TextView? = itemView.findViewById(R.id.tvPaymentStatus)
        val address: TextView? = itemView.findViewById(R.id.tvAddress)
        val orderImage: ImageView? = itemView.findViewById(R.id.ivProductImage)
        val cardView: CardView? = itemView.findViewById(R.id.order_card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // `viewType` is ignored, so every row in one adapter uses the same layout. This test has
        // to stay the same as the one in `onBindViewHolder`.
        return if(heading == "Orders"){
            val productView = LayoutInflater.from(parent.context).inflate(R.layout.order_details_card, parent, false)
            ViewHolder(productView)
        }
        else{
            val productView = LayoutInflater.from(parent.context).inflate(R.layout.single_product, parent, false)
            ViewHolder(productView)
        }
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (heading != "Orders") {
            try {

                // When the key is missing, the default "" makes Gson return null, and
                // `toCollection` then throws. The catch leaves `favList` at its previous value and
                // sets no icon in this bind.
                val favJson = sharedPreferences.getString("favmodellist", "")!!
                favList = Gson().fromJson(favJson, Array<Product>::class.java).toCollection(ArrayList())
                Log.d("RESULT: ", favList.toString())
                // `contains` compares with `Product`'s `equals`, so whether a row shows as a
                // favourite depends on that method.
                if (favList.contains(productList[position])) {
                    holder.favButton_singleProduct!!.setImageResource(R.drawable.baseline_favorite_24)
                } else {
                    holder.favButton_singleProduct!!.setImageResource(R.drawable.ic_fav)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The listener keeps the `position` from this bind, and it reads the store again on
            // each tap so the toggle sees changes made from other rows.
            holder.favButton_singleProduct!!.setOnClickListener {
                try {
                    val favJson = sharedPreferences.getString("favmodellist", "")!!
                    favList = Gson().fromJson(favJson, Array<Product>::class.java).toCollection(ArrayList())
                } catch (e: Exception) {
                    // An empty or unreadable store counts as no favourites.
                    favList = arrayListOf()
                    e.printStackTrace()
                }
                if (favList.contains(productList[position])) {
                    // The updated list replaces the whole stored array. `apply` writes to disk
                    // asynchronously, but later reads through the same `SharedPreferences` already
                    // see the new value.
                    favList.remove(productList[position])
                    val editor = sharedPreferences.edit()
                    editor.putString("favmodellist", Gson().toJson(favList))
                    editor.apply()
                    holder.favButton_singleProduct!!.setImageResource(R.drawable.ic_fav)
                    Toast.makeText(ctx, "Removed from Favourites", Toast.LENGTH_SHORT).show()
                } else {
                    // The add path hands the product over through the `favModelProduct` field, and
                    // `addProductToFav` reads the store again itself.
                    favModelProduct = productList[position]
                    addProductToFav()
                    holder.favButton_singleProduct!!.setImageResource(R.drawable.baseline_favorite_24)
                }
            }

            Log.d("RESULT: ", productList[position].toString())
            holder.productBrandName_singleProduct!!.text = productList[position].productBrand
            holder.productName_singleProduct!!.text = productList[position].productName
            holder.productPrice_singleProduct!!.text = "₹" + productList[position].productPrice
            holder.productRating_singleProduct!!.rating = productList[position].productRating
            var requestOptions = RequestOptions()
            // `CenterCrop` runs before `RoundedCorners(16)`, so the corners are rounded on the
            // image after it is cropped to the view.
            requestOptions = requestOptions.transforms(CenterCrop(), RoundedCorners(16))
            Glide.with(ctx)
                .load(productList[position].productImage)
                .apply(requestOptions)
                .into(holder.productImage_singleProduct!!)

            // The badge is made visible in both cases: it shows the discount text when
            // `productHave` is true and "New" otherwise.
            if (productList[position].productHave) {
                holder.discountTv_singleProduct!!.text = productList[position].productDisCount
                holder.discount_singleProduct!!.visibility = View.VISIBLE
            }
            if (!productList[position].productHave) {
                holder.discount_singleProduct!!.visibility = View.VISIBLE
                holder.discountTv_singleProduct!!.text = "New"
            }
            // Opens the details screen for the row bound at this position.
            holder.itemView.setOnClickListener {
                goDetailsPage(position)
            }


        } else {
            type = "Orders"
            // An `rzpStatus` of exactly "1" gives the primary colour, and any other value, null
            // included, gives blue. The payment label below uses the same test.
            val backgroundColor = getColorForPosition(position)
            holder.cardView!!.setCardBackgroundColor(backgroundColor)
            holder.orderName!!.text = "Product Name: ${productList[position].productName}"
            holder.orderPrice!!.text = "Price: ₹${productList[position].productPrice}"
            holder.orderQuan!!.text = "Quantity: ${productList[position].productQuantity}"
            holder.orderID!!.text = "Order ID: ${productList[position].orderUid}"

            if (productList[position].rzpStatus == "1") {
                holder.paymentStatus!!.text = "Payment Status: Paid"
            } else {
                holder.paymentStatus!!.text = "Payment Status: UnPaid"
            }

            // The line is cleared first, so a recycled card never keeps an earlier order's
            // address.
            holder.address!!.text = ""
            try {

                val addressJson = sharedPreferences.getString("addresslist", "")!!
                val addressList = Gson().fromJson(addressJson, Array<AddressModel>::class.java).toCollection(ArrayList())

                // The address line is written only for an address whose `addressUid` matches the
                // order's. With no match or unreadable JSON, the line stays empty.
                for (data in addressList) {
                    // If several saved addresses share the uid, the last one in the list wins.
                    if (data.addressUid == productList[position].addressUid) {
                        holder.address!!.text =
                            "Address: ${data.address}, ${data.city}, ${data.state}, ${data.pincode}"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var requestOptions = RequestOptions()
            requestOptions = requestOptions.transforms(CenterCrop(), RoundedCorners(16))
            Glide.with(ctx)
                .load(productList[position].productImage)
                .apply(requestOptions)
                .into(holder.orderImage!!)
        }
    }

    /**
     * Card colour for an order row, from the same `rzpStatus` test as the payment label.
     */
    private fun getColorForPosition(position: Int): Int {
        return if (productList[position].rzpStatus == "1") {
            ContextCompat.getColor(context, R.color.primary)
        } else {
            ContextCompat.getColor(context, R.color.blue)
        }
    }

    /**
     * Appends without checking for duplicates, since the click path calls it only when the product
     * is not already stored. A failed read starts from an empty local list, so an unreadable store
     * is replaced by a one-item array. For example, stored [A, B] with P tapped becomes [A, B, P].
     */
    private fun addProductToFav() {
        var favList = arrayListOf<Product>()
        try {
            val favJson = sharedPreferences.getString("favmodellist", "")!!
            favList = Gson().fromJson(favJson, Array<Product>::class.java).toCollection(ArrayList())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        favList.add(favModelProduct!!)
        val editor = sharedPreferences.edit()
        editor.putString("favmodellist", Gson().toJson(favList))
        editor.apply()

        Toast.makeText(ctx, "Added to Favourites", Toast.LENGTH_SHORT).show()
    }

    private fun goDetailsPage(position: Int) {
        val intent = Intent(ctx, ProductDetailsActivity::class.java)
        // The product travels as a JSON string, so the receiving screen has to parse it into the
        // same `Product` class. The "ProductFrom" and "type" extras are fixed values, whatever
        // `heading` or `type` hold.
        intent.putExtra("product", Gson().toJson(productList[position]))
        intent.putExtra("ProductIndex", position)
        intent.putExtra("ProductFrom", "New")
        intent.putExtra("type", "Category")
        ctx.startActivity(intent)
    }
}
