/*
 * Detail screen for one product. It decodes a Product from the JSON string extra with Gson, fills
 * name, brand and price into text views, and loads the image URL with Glide.
 */
package com.jalnemex.tonetap.presentation.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jalnemex.tonetap.R
import com.jalnemex.tonetap.data.model.Product

/** Shows the product passed as JSON in the extra "product". */
class ProductDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        // Gson fills only the fields present in the JSON; any others keep the constructor
        // defaults, such as null strings and a rating of 0.
        val product = Gson().fromJson(intent.getStringExtra("product"), Product::class.java)
        findViewById<TextView>(R.id.productName).text = product.productName
        findViewById<TextView>(R.id.productBrand).text = product.productBrand
        // A price of "299" is shown as "₹299".
        findViewById<TextView>(R.id.productPrice).text = "₹" + product.productPrice
        // Glide loads the image off the main thread and sets it on the view when it is ready.
        Glide.with(this).load(product.productImage).into(findViewById<ImageView>(R.id.productImage))
    }
}
