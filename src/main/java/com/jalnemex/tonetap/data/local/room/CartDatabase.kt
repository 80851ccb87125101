/*
 * Room storage for the shopping cart: one table of cart rows, a DAO whose only operation empties
 * it, and a database kept in the file "cart_database". Callers go getDatabase(), then cartDao(),
 * then deleteAllCart().
 */
package com.jalnemex.tonetap.data.local.room

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase

@Entity(tableName = "cart")
data class CartModel(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val productName: String? = null,
    val productPrice: String? = null,
    val quantity: Int = 1
)

@Dao
interface CartDao {

    @Query("DELETE FROM cart")
    fun deleteAllCart()
}

@Database(entities = [CartModel::class], version = 1, exportSchema = false)
abstract class CartDatabase : RoomDatabase() {

    abstract fun cartDao(): CartDao

    companion object {
        /**
         * Builds a new database object on every call, all over the same file, so rows written
         * through one instance are seen by the next. The application context is used, so the
         * object holds no Activity.
         */
        fun getDatabase(context: Context): CartDatabase =
            Room.databaseBuilder(context.applicationContext, CartDatabase::class.java, "cart_database").build()
    }
}
