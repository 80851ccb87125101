/*
 * Shows a list of products through ViewAllAdaptor, choosing its source from the intent extras.
 * With the heading "Orders", the "list" extra is shown in a single column; with cateType
 * "Categories", the same extra goes into a two-column grid; otherwise setProductData fetches
 * products from ApiService and appends the group matching "type". The adapter keeps a reference to
 * productList, so the fetch must only add to that list, never replace it, and then notify the
 * adapter. An empty result shows a looping Lottie animation and the empty-bag message.
 */
package com.jalnemex.tonetap.presentation.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.jalnemex.tonetap.R
import com.jalnemex.tonetap.data.model.Product
import com.jalnemex.tonetap.presentation.LoadingDialog
import com.jalnemex.tonetap.presentation.adapter.ViewAllAdaptor
import com.jalnemex.tonetap.serivce.ApiService
import com.jalnemex.tonetap.serivce.RetrofitHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewAllActivity : AppCompatActivity() {

    /**
     * Handed to the adapter by reference; onCreate replaces it before the adapter is built, and
     * later loads only append to it.
     */
    var productList: ArrayList<Product> = ArrayList()
    /**
     * Set when the activity object is constructed; the activity is itself the Context passed to
     * layouts, the adapter and toasts.
     */
    var context: Context=this@ViewAllActivity
    /**
     * Which product group to load, read from the "type" extra and also handed to the adapter.
     */
    var type = ""
    var catType = ""

    lateinit var recyclerView: RecyclerView
    lateinit var viewAllAdapter: ViewAllAdaptor

    lateinit var loadingDialog: LoadingDialog

    lateinit var animationView: LottieAnimationView
    lateinit var emptyBagMsgLayout: LinearLayout

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewall)

        recyclerView = findViewById(R.id.viewAllRecView)

        val headerTitle = findViewById<TextView>(R.id.header_title)
        animationView = findViewById(R.id.animationViewFavPage)
        emptyBagMsgLayout = findViewById(R.id.emptyBagMsgLayout)
        productList = ArrayList()
        loadingDialog = LoadingDialog(this)

        // A missing extra becomes the text "null", which matches no known type and falls to the
        // last branch of setProductData.
        type = intent.getStringExtra("type") ?: "null"

        try {   //receives heading and category type from intent
            headerTitle.text = intent.getStringExtra("heading")
            catType=intent.getStringExtra("cateType") ?: "null"
        }catch (e:Exception){

        }

       // The heading decides the branch before cateType does, so an "Orders" heading wins even
       // when cateType is "Categories".
       if(headerTitle.text.toString() == "Orders"){
           // A missing "list" extra makes !! throw a NullPointerException here.
           productList=intent.getParcelableArrayListExtra("list")!!
           recyclerView.layoutManager = LinearLayoutManager(context)
           recyclerView.setHasFixedSize(true)
           viewAllAdapter = ViewAllAdaptor(context, productList , headerTitle.text.toString(),type)
           recyclerView.adapter = viewAllAdapter

           //show a animation when no items in the list
           if(productList.size==0){
               animationView.visibility=View.VISIBLE
               animationView.playAnimation()
               animationView.loop(true)
               emptyBagMsgLayout.visibility=View.VISIBLE
           }else{
               emptyBagMsgLayout.visibility=View.GONE
               animationView.pauseAnimation()
           }
        }else if(catType=="Categories"){
           productList=intent.getParcelableArrayListExtra("list")!!
           recyclerView.layoutManager = GridLayoutManager(
               context,
               2,
               GridLayoutManager.VERTICAL,
               false
           )
           recyclerView.setHasFixedSize(true)
           viewAllAdapter = ViewAllAdaptor(context, productList, headerTitle.text.toString(),type)
           recyclerView.adapter = viewAllAdapter

           //show a animation when no items in the list
           if(productList.size==0){
               animationView.visibility=View.VISIBLE
               animationView.playAnimation()
               animationView.loop(true)
               emptyBagMsgLayout.visibility=View.VISIBLE
           }else{
               emptyBagMsgLayout.visibility=View.GONE
               animationView.pauseAnimation()
           }
       }else{
           // Called before viewAllAdapter is assigned: the network result's main-thread block
           // cannot run until onCreate returns, by which time the adapter exists and holds this
           // same productList.
           setProductData()
           recyclerView.layoutManager = GridLayoutManager(
               context,
               2,
               GridLayoutManager.VERTICAL,
               false
           )
           recyclerView.setHasFixedSize(true)
           viewAllAdapter = ViewAllAdaptor(context, productList , headerTitle.text.toString(),type)
           recyclerView.adapter = viewAllAdapter
       }

    }

    //loads the products of the given type from the API
    private fun setProductData() {

        // Dismissed once the response is handled, on either branch, or in the catch below.
        loadingDialog.startLoadingDialog()


        // This catch covers only building the service and launching; a failed getProducts()
        // request is caught inside the coroutine and gives no result.
        try {
            val apiservice = RetrofitHelper.getInstance().create(ApiService::class.java)
            // GlobalScope ties the coroutine to no lifecycle, so the request keeps running after
            // the activity finishes; it starts on a background dispatcher, not the main thread.
            GlobalScope.launch {
                val result = try { apiservice.getProducts() } catch (e: Exception) { e.printStackTrace(); null }
                // No result, or Retrofit's null body() for unsuccessful responses, takes the "No
                // Data Found" path.
                if (result?.body() != null) {
                    Log.d("RESULT: ", result.body().toString())

                    // Views and the adapter are touched only on the main thread, so the list
                    // update and UI changes run inside this block.
                    withContext(Dispatchers.Main) {
                        //picks the product list matching the type
                        if(type=="New") {
                            productList.addAll(result.body()!!.newProduct)
                        }else if(type=="Sale"){
                            productList.addAll(result.body()!!.saleProduct)
                        }else if(type=="Cover"){
                            productList.addAll(result.body()!!.coverProduct)
                        }else{
                            productList.addAll(result.body()!!.coverProduct)
                        }
                        //show a animation when no items in the list
                        if(productList.size==0){
                            animationView.visibility=View.VISIBLE
                            animationView.playAnimation()
                            animationView.loop(true)
                            emptyBagMsgLayout.visibility=View.VISIBLE
                        }else{
                            emptyBagMsgLayout.visibility=View.GONE
                            animationView.pauseAnimation()
                        }
                        // The list was appended in place, so the adapter, holding the same
                        // reference, just needs a full refresh.
                        viewAllAdapter.notifyDataSetChanged()
                        loadingDialog.dismissDialog()
                    }
                } else {
                    // The list stays empty here; the empty view and a toast replace the grid
                    // content.
                    withContext(Dispatchers.Main) {

                        animationView.visibility=View.VISIBLE
                        animationView.playAnimation()
                        animationView.loop(true)
                        emptyBagMsgLayout.visibility = View.VISIBLE
                        Toast.makeText(context, "\"No Data Found\"", Toast.LENGTH_SHORT).show()
                        loadingDialog.dismissDialog()
                    }
                }
            }
        } catch (e: Exception) {
            // This catch runs synchronously on the main thread during onCreate, so views are
            // updated directly without switching context.
            animationView.visibility=View.VISIBLE
            animationView.playAnimation()
            animationView.loop(true)
            emptyBagMsgLayout.visibility = View.VISIBLE
            e.printStackTrace()
            loadingDialog.dismissDialog()
        }
    }
}
