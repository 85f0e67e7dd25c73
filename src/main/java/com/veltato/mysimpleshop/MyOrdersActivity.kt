/*
 * Shows the current user's orders from the "orders" node of a Firebase Realtime Database and keeps
 * the list live. The email saved in "UserPrefs" selects orders whose userEmail child equals it.
 * Each data change refills orderList, which the OrderAdapter shares by reference, and then
 * refreshes the view. The listener is added in onCreate and removed in onDestroy.
 */
package com.veltato.mysimpleshop

import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class MyOrdersActivity : AppCompatActivity() {

    private lateinit var adapter: OrderAdapter
    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private val orderList = mutableListOf<Order>()
    /**
     * Kept, along with the listener below, so onDestroy can detach exactly what was attached.
     */
    private lateinit var query: Query
    private lateinit var listener: ValueEventListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)

        val rv = findViewById<RecyclerView>(R.id.rvOrders)
        val btnBack = findViewById<ImageButton>(R.id.btnBack)

        rv.layoutManager = LinearLayoutManager(this)
        adapter = OrderAdapter(orderList, this)
        rv.adapter = adapter

        btnBack.setOnClickListener { finish() }

        loadOrdersFromCloud()
    }

    private fun loadOrdersFromCloud() {
        // If no email is saved this becomes "", and the query then matches only orders whose
        // userEmail is empty, which is Order's default value.
        val userEmail = getSharedPreferences("UserPrefs", MODE_PRIVATE)
            .getString("saved_email", "") ?: ""

        val database = FirebaseDatabase.getInstance("https://shop-db.example/")
        val ref = database.getReference("orders")

        // Filter orders by the logged-in user's email
        query = ref.orderByChild("userEmail").equalTo(userEmail)

        // Fires once with the current matches and again after every change to them.
        listener = query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Clearing first makes each snapshot replace the list instead of adding
                // duplicates.
                orderList.clear()
                for (data in snapshot.children) {
                    // Children are mapped to Order by field name, which needs Order's no-argument
                    // constructor that its default values provide. Children that map to null are
                    // skipped.
                    val order = data.getValue(Order::class.java)
                    order?.let { orderList.add(it) }
                }
                adapter.notifyDataSetChanged()
            }
            override fun onCancelled(error: DatabaseError) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops updates from reaching this destroyed activity's adapter.
        query.removeEventListener(listener)
    }
}
