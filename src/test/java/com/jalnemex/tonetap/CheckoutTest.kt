/*
 * Robolectric tests of the payment flow. They check that the RazorPay screen opens the Razorpay
 * checkout with the cart total, and that a successful payment posts the order to the local shop
 * API, empties the cart and opens ThankYouActivity. Failure paths must end in the "Something went
 * wrong" toast, and the thank-you screen is tested on its own. pay() seeds the shared preferences
 * the screen reads, then launches it on the second address with two products. Tests that need the
 * network run inside ShopStub and poll with waitUntil.
 */
package com.jalnemex.tonetap

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jalnemex.tonetap.data.local.room.CartDatabase
import com.jalnemex.tonetap.data.model.Product
import com.jalnemex.tonetap.presentation.activity.HomeActivity
import com.jalnemex.tonetap.presentation.activity.RazorPay
import com.jalnemex.tonetap.presentation.activity.ThankYouActivity
import com.jalnemex.tonetap.serivce.RetrofitHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    /**
     * Robolectric gives each test a fresh Application; the preferences and the cart database live
     * under it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Prices 299 and 899 give the 1198 total that the first test checks.
     */
    private val products = arrayListOf(Product("Silicone Case", productPrice = "299"), Product("Neckband Lite", productPrice = "899"))

    private fun pay(): RazorPay {
        // Each test gets a new Application, but lifecycle keeps the first one's view-model factory.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Two saved addresses, so that position 1 selects the second one, with addressUid a1 and
        // its own phone number.
        app.getSharedPreferences("mySharedPref", Context.MODE_PRIVATE).edit()
            .putString("addresslist", """[{"addressUid":"a0","phone":"111"},{"addressUid":"a1","phone":"9876543210"}]""")
            .putString("email", "buyer@example.com").putString("uid", "u7").apply()
        // position indexes into addresslist; list carries the order lines as Parcelables.
        val intent = Intent(app, RazorPay::class.java).putExtra("position", 1).putParcelableArrayListExtra("list", products)
        // setup() takes the screen through create, start and resume; by then it has already
        // started the checkout.
        return Robolectric.buildActivity(RazorPay::class.java, intent).setup().get()
    }

    @Test
    fun opensRazorpayCheckoutWithTheOrderAmount() {
        // The checkout is expected to be the first activity the screen starts.
        val checkout = shadowOf(pay()).nextStartedActivity
        assertEquals("com.razorpay.CheckoutActivity", checkout.component!!.className)
        val options = JSONObject(checkout.getStringExtra("OPTIONS")!!)
        // 1198 rupees in paise: (299 + 899) × 100 = 119800.
        assertEquals(119800, options.getInt("amount"))
        assertEquals("INR", options.getString("currency"))
        assertEquals("ToneTap", options.getString("name"))
        // The contact comes from the address at position 1, not from the first address.
        assertEquals("9876543210", options.getString("prefill.contact"))
        assertEquals("buyer@example.com", options.getString("prefill.email"))
    }

    @Test
    fun paymentSuccessPlacesTheOrderClearsTheCartAndThanks() {
        // CartDao has no insert, so a row goes in through raw SQL. This instance is then closed,
        // and the later count shows whether the payment flow emptied the table.
        CartDatabase.getDatabase(app).apply {
            openHelper.writableDatabase.execSQL("INSERT INTO cart (productName, productPrice, quantity) VALUES (?, ?, ?)", arrayOf<Any>("Silicone Case", "299", 1))
            close()
        }
        ShopStub().use { stub ->
            val activity = pay()
            // Calls the success callback directly, as the checkout would.
            activity.onPaymentSuccess("pay_1")
            // Polls until ThankYouActivity is the next started activity; by then the order
            // response has arrived.
            waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == ThankYouActivity::class.java.name }
            // Reads back what the stub received; the first entry is the order just placed.
            val order = stub.orders().getJSONObject(0)
            assertEquals("a1", order.getString("addressUid"))
            assertEquals("u7", order.getString("userUid"))
            // "1" marks a paid order; the failure test expects "0".
            assertEquals("1", order.getString("rzpStatus"))
            // Index 1 shows that the whole product list is sent, in its original order.
            assertEquals("Neckband Lite", order.getJSONArray("products").getJSONObject(1).getString("productName"))
            // The orderUid in the stub's record must match the orderId extra handed to the
            // thank-you screen.
            assertEquals(order.getString("orderUid"), shadowOf(activity).nextStartedActivity.getStringExtra("orderId"))
            assertEquals("Order Placed Successfully", ShadowToast.getTextOfLatestToast())
            // A fresh database instance reads the same file; a count of zero means deleteAllCart
            // ran.
            CartDatabase.getDatabase(app).openHelper.readableDatabase.query("SELECT COUNT(*) FROM cart").use {
                it.moveToFirst()
                assertEquals(0, it.getInt(0))
            }
        }
    }

    @Test
    fun failedOrderSaysSomethingWentWrong() {
        ShopStub().use { stub ->
            RetrofitHelper.baseUrl = stub.url + "missing/"
            // A payment error still builds an order, which is saved in preferences under
            // placeorder with rzpStatus "0".
            pay().onPaymentError(2, "cancelled")
            // Waits on the toast count rather than the text, because both failure paths show the
            // same message.
            waitUntil { ShadowToast.shownToastCount() == 1 }
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
            assertEquals("0", JSONObject(app.getSharedPreferences("mySharedPref", 0).getString("placeorder", "")!!).getString("rzpStatus"))
        }
        // The stub is closed now, so RetrofitHelper points at no server at all.
        pay().onPaymentSuccess("pay_2")
        // This is the second toast of this test, since the count runs across the whole test.
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thankYouShowsTheOrderAndContinuesShopping() {
        // The screen is expected to prefix this id with "Order Id: ".
        val intent = Intent(app, ThankYouActivity::class.java).putExtra("orderId", "o42")
        val activity = Robolectric.buildActivity(ThankYouActivity::class.java, intent).setup().get()
        assertEquals("Order Id: o42", activity.findViewById<TextView>(R.id.orderDetailsText).text)
        // Continue shopping must start HomeActivity and finish the thank-you screen.
        activity.findViewById<Button>(R.id.btnContinueShopping).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
