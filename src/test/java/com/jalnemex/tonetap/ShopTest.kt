/*
 * Robolectric tests of browsing. They cover the home buttons, ViewAllActivity fed either from the
 * shop API by type or from a Parcelable list passed in the intent, the product detail screen,
 * favourites kept as JSON in shared preferences, and the orders layout. Helpers launch
 * ViewAllActivity with given extras and read its RecyclerView cards after idling the main looper.
 * Network tests run inside ShopStub and poll with waitUntil.
 */
package com.jalnemex.tonetap

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalnemex.tonetap.data.model.Product
import com.jalnemex.tonetap.presentation.activity.HomeActivity
import com.jalnemex.tonetap.presentation.activity.ProductDetailsActivity
import com.jalnemex.tonetap.presentation.activity.ViewAllActivity
import com.jalnemex.tonetap.serivce.RetrofitHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    /**
     * The positional arguments are name, brand, price, an empty image, rating, productHave and
     * discount. caseProduct has a discount label and flipCover an empty one.
     */
    private val caseProduct = Product("Silicone Case", "ToneTap", "299", "", 4.1f, true, "10% OFF")
    private val flipCover = Product("Leather Flip Cover", "Casa", "599", "", 3.9f, false, "")
    /**
     * The same preference file the app uses; favourites and addresses are read from it.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mySharedPref", Context.MODE_PRIVATE)

    /**
     * Builds the intent from the given extras and runs the activity through to resumed.
     */
    private fun viewAll(extras: Intent.() -> Unit): ViewAllActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ViewAllActivity::class.java).apply(extras)
        return Robolectric.buildActivity(ViewAllActivity::class.java, intent).setup().get()
    }

    /**
     * Idles the main looper first, so the RecyclerView has laid out its children. position is a
     * child index, so it only holds for cards that are on screen.
     */
    private fun ViewAllActivity.card(position: Int): View {
        shadowOf(mainLooper).idle()
        return findViewById<RecyclerView>(R.id.viewAllRecView).getChildAt(position)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives the resource id the icon's drawable was created from, to tell the filled heart from
     * the outline.
     */
    private fun View.iconOf(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * The empty message counts as shown when emptyBagMsgLayout is VISIBLE.
     */
    private fun ViewAllActivity.showsEmptyMessage() = findViewById<View>(R.id.emptyBagMsgLayout).visibility == View.VISIBLE

    @Test
    fun homeOpensEachProductList() {
        // A launcher intent, as the system would send it.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.jalnemex.tonetap", HomeActivity::class.java.name)
        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        // Each pass clicks one button; nextStartedActivity takes one started intent per pass.
        for ((id, type) in listOf(R.id.btnNew to "New", R.id.btnSale to "Sale", R.id.btnCover to "Cover")) {
            home.findViewById<Button>(id).performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(ViewAllActivity::class.java.name, started.component!!.className)
            assertEquals(type, started.getStringExtra("type"))
            assertEquals(type, started.getStringExtra("heading"))
        }
    }

    @Test
    fun unknownTypeShowsTheCoverListFromTheShopApi() {
        // The stub's default catalogue, from which this test expects two cover products.
        ShopStub().use {
            // "Other" is neither New nor Sale, and the test expects the cover list for it.
            val activity = viewAll { putExtra("type", "Other"); putExtra("heading", "Covers") }
            // Polls the adapter count, because the list arrives from the network after setup.
            waitUntil { activity.viewAllAdapter.itemCount == 2 }
            // The loading spinner must be closed once data arrives.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertEquals("Covers", activity.findViewById<TextView>(R.id.header_title).text)
            val firstCard = activity.card(0)
            assertEquals("ToneTap", firstCard.text(R.id.productBrandName_singleProduct))
            assertEquals("Silicone Case", firstCard.text(R.id.productName_singleProduct))
            assertEquals("₹299", firstCard.text(R.id.productPrice_singleProduct))
            // A tolerance of 0.3, because a RatingBar snaps to its step size; with the default
            // step of 0.5, 4.1 shows as 4.0.
            assertEquals(4.1f, firstCard.findViewById<RatingBar>(R.id.productRating_singleProduct).rating, 0.3f)
            assertEquals("10% OFF", firstCard.text(R.id.discountTv_singleProduct))
            // The second stub product is expected to show "New" in the discount slot.
            assertEquals("New", activity.card(1).text(R.id.discountTv_singleProduct))
            assertFalse(activity.showsEmptyMessage())
        }
    }

    @Test
    fun emptyOrFailedFetchShowsTheEmptyMessage() {
        // A catalogue file holding an empty JSON array, passed to the stub so that it serves no
        // products.
        val catalogue = File.createTempFile("catalogue", ".json").apply { writeText("[]"); deleteOnExit() }
        ShopStub(catalogue.path).use {
            val activity = viewAll { putExtra("type", "New"); putExtra("heading", "New") }
            waitUntil { activity.showsEmptyMessage() }
            // An empty result must still leave the adapter at zero, with the spinner gone.
            assertEquals(0, activity.viewAllAdapter.itemCount)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        ShopStub().use { stub ->
            RetrofitHelper.baseUrl = stub.url + "missing/"
            val activity = viewAll { putExtra("type", "New"); putExtra("heading", "New") }
            waitUntil { activity.showsEmptyMessage() }
            // The expected toast text includes the quote marks.
            assertEquals("\"No Data Found\"", ShadowToast.getTextOfLatestToast())
        }
        // The stub is gone now, so the request itself fails.
        val offline = viewAll { putExtra("type", "New"); putExtra("heading", "New") }
        waitUntil { offline.showsEmptyMessage() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun passedCategoryShowsItsProductsAndOpensDetails() {
        val activity = viewAll {
            // cateType "Categories" makes the screen use the passed list without any network call,
            // so this test needs no ShopStub and no waiting.
            putExtra("cateType", "Categories"); putExtra("heading", "Covers")
            putParcelableArrayListExtra("list", arrayListOf(caseProduct, flipCover))
        }
        // The count is checked straight after setup, so the passed list must be applied
        // synchronously.
        assertEquals(2, activity.viewAllAdapter.itemCount)
        assertEquals("Leather Flip Cover", activity.card(1).text(R.id.productName_singleProduct))
        assertFalse(activity.showsEmptyMessage())

        // Clicking a card starts ProductDetailsActivity. That intent is then run in a real
        // instance to check its fields.
        activity.card(0).performClick()
        val details = Robolectric.buildActivity(ProductDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Silicone Case", details.findViewById<TextView>(R.id.productName).text)
        assertEquals("ToneTap", details.findViewById<TextView>(R.id.productBrand).text)
        assertEquals("₹299", details.findViewById<TextView>(R.id.productPrice).text)

        // An empty passed list must show the empty message at once.
        val empty = viewAll { putExtra("cateType", "Categories"); putParcelableArrayListExtra("list", arrayListOf<Product>()) }
        assertTrue(empty.showsEmptyMessage())
    }

    @Test
    fun heartTogglesStoredFavourites() {
        val list = arrayListOf(caseProduct, flipCover)
        val activity = viewAll { putExtra("cateType", "Categories"); putParcelableArrayListExtra("list", list) }
        // Reads the favourites stored as a JSON array under favmodellist. Comparing them with
        // equals relies on Product being a data class.
        fun stored() = Gson().fromJson(prefs.getString("favmodellist", ""), Array<Product>::class.java).toList()

        // The first heart click adds the product: filled icon, a toast, and a stored list of
        // [caseProduct].
        activity.card(0).findViewById<View>(R.id.productAddToFav_singleProduct).performClick()
        assertEquals(R.drawable.baseline_favorite_24, activity.card(0).iconOf(R.id.productAddToFav_singleProduct))
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(caseProduct), stored())

        // Adding flipCover and then removing caseProduct must leave just flipCover, so a removal
        // drops only its own product.
        activity.card(1).findViewById<View>(R.id.productAddToFav_singleProduct).performClick()
        activity.card(0).findViewById<View>(R.id.productAddToFav_singleProduct).performClick()
        assertEquals(R.drawable.ic_fav, activity.card(0).iconOf(R.id.productAddToFav_singleProduct))
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(flipCover), stored())

        // A new screen over the same list must read the stored favourites to set each heart.
        val again = viewAll { putExtra("cateType", "Categories"); putParcelableArrayListExtra("list", list) }
        assertEquals(R.drawable.ic_fav, again.card(0).iconOf(R.id.productAddToFav_singleProduct))
        assertEquals(R.drawable.baseline_favorite_24, again.card(1).iconOf(R.id.productAddToFav_singleProduct))
    }

    @Test
    fun ordersShowOneCardEachWithStatusColourAndAddress() {
        // One address, a1. The unpaid order below uses a2, which has no matching address.
        prefs.edit().putString("addresslist", """[{"addressUid":"a1","address":"12 MG Road","city":"Pune","state":"MH","pincode":"411001"}]""").apply()
        // rzpStatus "1" is paid; the copy with "0" is unpaid.
        val paid = Product("Silicone Case", productPrice = "299", productQuantity = "2", orderUid = "o1", addressUid = "a1", rzpStatus = "1")
        val unpaid = paid.copy(orderUid = "o2", addressUid = "a2", rzpStatus = "0")
        // The heading "Orders", without a cateType, makes the screen use the order card layout.
        val activity = viewAll { putExtra("heading", "Orders"); putParcelableArrayListExtra("list", arrayListOf(paid, unpaid)) }

        val first = activity.card(0)
        assertEquals("Product Name: Silicone Case", first.text(R.id.tvProductName))
        assertEquals("Price: ₹299", first.text(R.id.tvProducPrice))
        assertEquals("Quantity: 2", first.text(R.id.tvQuantity))
        assertEquals("Order ID: o1", first.text(R.id.tvOrderId))
        assertEquals("Payment Status: Paid", first.text(R.id.tvPaymentStatus))
        // The address line joins address, city, state and pincode with a comma and a space.
        assertEquals("Address: 12 MG Road, Pune, MH, 411001", first.text(R.id.tvAddress))
        val second = activity.card(1)
        assertEquals("Payment Status: UnPaid", second.text(R.id.tvPaymentStatus))
        // No saved address has uid a2, so the field stays empty.
        assertEquals("", second.text(R.id.tvAddress))
        // Cards are coloured by payment status: primary when paid, blue when unpaid.
        fun colourOf(card: View) = card.findViewById<CardView>(R.id.order_card).cardBackgroundColor.defaultColor
        assertEquals(ContextCompat.getColor(activity, R.color.primary), colourOf(first))
        assertEquals(ContextCompat.getColor(activity, R.color.blue), colourOf(second))

        // An empty order list must show the empty message.
        val empty = viewAll { putExtra("heading", "Orders"); putParcelableArrayListExtra("list", arrayListOf<Product>()) }
        assertTrue(empty.showsEmptyMessage())
    }
}
