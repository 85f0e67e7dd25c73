/*
 * Writes orders to the "orders" node of the Realtime Database, keyed by order id, and logs whether
 * each write succeeded. The reference is built once, when the object is first used.
 */
package com.veltato.mysimpleshop

import android.util.Log
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

object OrderManager {

    private const val databaseUrl = "https://shop-db.example/"

    // Firebase reference to the "orders" list at the given database URL
    private val db: DatabaseReference = FirebaseDatabase.getInstance(databaseUrl).getReference("orders")

    fun saveOrderToCloud(order: Order) {
        // The write is asynchronous and replaces any stored order with the same id. The caller
        // gets no result; the outcome only reaches the log.
        db.child(order.id).setValue(order)
            .addOnSuccessListener {
                Log.d("FIREBASE_TEST", "Order Saved Successfully: ${order.id}")
            }
            .addOnFailureListener { e ->
                Log.e("FIREBASE_TEST", "Order Save Failed: ${e.message}")
            }
    }
}
