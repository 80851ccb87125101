/*
 * View-model through which screens empty the cart; it opens the cart database once, when created,
 * and keeps its DAO.
 */
package com.jalnemex.tonetap.data.local.room

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class CartViewModel(application: Application) : AndroidViewModel(application) {

    private val cartDao = CartDatabase.getDatabase(application).cartDao()

    /** Empties the cart; Room runs it on the calling thread, which must not be the main one. */
    fun deleteAllCart() {
        cartDao.deleteAllCart()
    }
}
