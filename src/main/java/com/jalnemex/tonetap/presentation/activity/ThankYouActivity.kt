/*
 * Shows the order confirmation page: it displays the order id passed in the "orderId" extra and,
 * on the continue button, opens HomeActivity and closes itself.
 */
package com.jalnemex.tonetap.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jalnemex.tonetap.R

class ThankYouActivity : AppCompatActivity(){

    lateinit var btnContinueShopping: Button

    lateinit var orderDetailsText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thankyou_page)

        //initialize views
        btnContinueShopping = findViewById(R.id.btnContinueShopping)
        orderDetailsText = findViewById(R.id.orderDetailsText)

        val context = this

        //handle button onClick Event
        btnContinueShopping.setOnClickListener {
            // Inside this lambda, intent is the activity's own property, so this replaces the
            // activity's intent; the order id was already read in onCreate.
            intent = Intent(context, HomeActivity::class.java)
            this.startActivity(intent)
            finish()
        }

        //get order id from intent
        val orderId = intent.getStringExtra("orderId")

        // A missing extra yields null, which shows as "Order Id: null".
        orderDetailsText.text = "Order Id: ${orderId}"


    }
}
