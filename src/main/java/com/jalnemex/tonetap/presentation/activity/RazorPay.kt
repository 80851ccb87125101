/*
 * Runs the checkout flow: it totals the products handed over in the intent, opens Razorpay
 * Checkout for that sum, then submits the order to the backend however the payment ends. onCreate
 * loads the saved address list and the product list, then calls payment. Razorpay's listener
 * callbacks pass status "1" on success or "0" on error to placeOrder. On a successful response
 * with a body, placeOrder clears the Room cart and opens ThankYouActivity. The shared position
 * field indexes addressList in both steps.
 */
package com.jalnemex.tonetap.presentation.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.jalnemex.tonetap.R
import com.jalnemex.tonetap.data.local.room.CartViewModel
import com.jalnemex.tonetap.data.model.AddressModel
import com.jalnemex.tonetap.data.model.PlaceOrderModel
import com.jalnemex.tonetap.data.model.Product
import com.jalnemex.tonetap.serivce.ApiService
import com.jalnemex.tonetap.serivce.RetrofitHelper
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@Suppress("DEPRECATION")
class RazorPay : AppCompatActivity() , PaymentResultListener{

    lateinit var sharedPreferences: SharedPreferences
    var productList : ArrayList<Product> = arrayListOf()
    var addressList : ArrayList<AddressModel> = arrayListOf()
    lateinit var cartViewModel: CartViewModel
    /**
     * Address index from the intent extra, defaulting to 0. Read by payment for the prefilled
     * contact and by placeOrder for addressUid.
     */
    var     position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_razor_pay)

        cartViewModel =  ViewModelProviders.of(this).get(CartViewModel::class.java)

        sharedPreferences = getSharedPreferences("mySharedPref", MODE_PRIVATE)
        // A JSON array of addresses must already be stored under "addresslist"; the !! throws when
        // the key is absent.
        addressList =   sharedPreferences.getString("addresslist", null
        )?.let { Gson().fromJson(it, Array<AddressModel>::class.java)}!!.toCollection(ArrayList())

        position = intent.getIntExtra("position",0)
        Log.d("POSITION :::", position.toString())
        // Products arrive as a Parcelable list under "list" and are both the amount source and the
        // order payload.
        productList =   intent.getParcelableArrayListExtra("list")!!
        payment(position)

    }

    /**
     * Razorpay calls this on success; the payment id argument is not forwarded, only status "1".
     */
    override fun onPaymentSuccess(p0: String?) {
     placeOrder(position,"1")
    }

    /**
     * A failed or cancelled payment still places the order, flagged with status "0".
     */
    override fun onPaymentError(p0: Int, p1: String?) {
        placeOrder(position,"0")
    }

    /**
     * Returns 1 once the checkout sheet has been opened and 0 if building the options or opening
     * it throws, for example when position is outside addressList.
     */
    fun payment(position: Int):Int{
       var amt=0

        // Each price string is parsed as an Int. A null or non-integer price aborts the loop, so
        // amt keeps only the sum reached so far, and every price is then logged.
        try {
            for (d in productList) {
                amt+=d.productPrice!!.toInt()
            }

       }catch (e:Exception){
          for (d in productList) {
              Log.d("PRICE OF PRODUCT",d.productPrice)
          }
        }

        // amount in the smallest currency unit
        val amount = Math.round((amt)*100f)


        val co = Checkout()
        co.setKeyID("YOUR_RAZORPAY_KEY_ID")
             co.setImage(R.drawable.ic_launcher)
      try {
          val obj = JSONObject()


          obj.put("name", resources.getString(R.string.app_name))
          obj.put("description", "Complete Payment")
          obj.put("theme.color", "")
          obj.put("currency", "INR")
          obj.put("amount", amount)
          // Prefill values come from the selected address's phone and the stored email, which
          // defaults to an empty string.
          obj.put("prefill.contact", addressList[position].phone)
          obj.put("prefill.email", sharedPreferences.getString("email", ""))
          co.open(this, obj)
          return 1
      }catch (e:Exception) {
          Toast.makeText(this,"Something went wrong", Toast.LENGTH_SHORT).show()
      return 0
      }
    }


    fun placeOrder(position: Int,status:String) {
        val apiservice = RetrofitHelper.getInstance().create(ApiService::class.java)

        Log.d("POSITION :::", addressList[position].addressUid.toString())


        val  placeOrder = PlaceOrderModel()
        placeOrder.addressUid = addressList[position].addressUid
        // The order request is built from the selected address's addressUid, the stored "uid", all
        // cart products and the Razorpay status.
        placeOrder.userUid = sharedPreferences.getString("uid", null).toString()
        placeOrder.products.addAll(productList)
        placeOrder.rzpStatus=status

        Log.d("REQUEST: ", Gson().toJson(placeOrder))

        // The last request is kept as JSON under "placeorder" before the network call, whatever
        // its outcome.
        sharedPreferences.edit().putString("placeorder",
            Gson().toJson(placeOrder)).apply()

        // The network call runs off the main thread, and each Toast or navigation is posted back
        // to Dispatchers.Main.
        GlobalScope.launch {
            try {
                val response = apiservice.placeOrder(placeOrder)
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // The local cart is emptied only when the server answers successfully with
                        // a body.
                        cartViewModel.deleteAllCart()
                        CoroutineScope(Dispatchers.Main).launch {
                            val intent = Intent(this@RazorPay, ThankYouActivity::class.java)
                            // ThankYouActivity receives the orderUid of the first order in the
                            // response.
                            intent.putExtra("orderId", response.body()!!.order[0].orderUid)
                            startActivity(intent)
                            Toast.makeText(
                                this@RazorPay,
                                "Order Placed Successfully",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // A successful status with an empty body leaves the cart intact and
                        // reports failure.
                        CoroutineScope(Dispatchers.Main).launch {
                            Toast.makeText(
                                this@RazorPay,
                                "Order Placed Failed",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        Toast.makeText(
                            this@RazorPay,
                            "Something went wrong",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                CoroutineScope(Dispatchers.Main).launch {
                    Toast.makeText(this@RazorPay, "Something went wrong", Toast.LENGTH_SHORT)
                        .show()
                    e.printStackTrace()
                }
            }
        }
    }
}
