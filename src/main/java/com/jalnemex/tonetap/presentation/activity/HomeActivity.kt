/*
 * Launcher screen with three buttons, each opening ViewAllActivity for one product list.
 */
package com.jalnemex.tonetap.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.jalnemex.tonetap.R

/** The start: one button a product list, each opening ViewAllActivity for that type. */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Pairs each button id with its list type. Every button gets the same listener and differs
        // only in the type string it sends.
        mapOf(R.id.btnNew to "New", R.id.btnSale to "Sale", R.id.btnCover to "Cover").forEach { (id, type) ->
            findViewById<Button>(id).setOnClickListener {
                val intent = Intent(this, ViewAllActivity::class.java)
                intent.putExtra("type", type)
                // The type string is also sent as the heading, so the list screen's title reads
                // New, Sale or Cover.
                intent.putExtra("heading", type)
                startActivity(intent)
            }
        }
    }
}
