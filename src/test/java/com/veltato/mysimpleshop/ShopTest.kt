/*
 * Robolectric tests that drive MainActivity and the screens it starts: product filtering, the
 * order flow into My Orders with live status through the in-memory Firebase stub, and the support
 * chat links. Each started activity is built from the intent the previous one fired, so its extras
 * arrive as they would in the app.
 */
package com.veltato.mysimpleshop

import android.app.Activity
import android.os.Looper
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.FirebaseDatabase
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    private val shop = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun Activity.rowView(list: Int, position: Int, id: Int): TextView {
        // Running queued main-thread work first lets the list lay out; otherwise the view holder
        // lookup gives null and !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /**
     * Takes the latest intent the activity started and builds that activity with it.
     */
    private fun next(from: Activity = shop) = shadowOf(from).nextStartedActivity.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
    }

    private fun open(item: Int) = next(shop.apply { findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = item })

    /**
     * Clicks the LinearLayout that holds the row's name, which must be the view carrying the row's
     * click listener, then fills in and submits the order form.
     */
    private fun order(position: Int, link: String, email: String = "buyer@example.com") = next(shop.apply {
        (rowView(R.id.recyclerView, position, R.id.tvProductName).parent as LinearLayout).performClick()
    }).apply {
        findViewById<EditText>(R.id.etLink).setText(link)
        findViewById<EditText>(R.id.etEmail).setText(email)
        findViewById<Button>(R.id.btnPlaceOrder).performClick()
    }

    @Test
    fun gridShowsProductsAndFiltersByPlatform() {
        assertEquals("40.00", shop.rowView(R.id.recyclerView, 0, R.id.tvProductPrice).text.toString())
        // The five platform counts, 4+3+1+5+1, sum to the All count of 14.
        for ((button, count) in listOf(R.id.btnFilterYouTube to 4, R.id.btnFilterTikTok to 3, R.id.btnFilterInstagram to 1,
                R.id.btnFilterFacebook to 5, R.id.btnFilterAudiomack to 1, R.id.btnFilterAll to 14)) {
            shop.findViewById<Button>(button).performClick()
            assertEquals(count, shop.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        }
    }

    @Test
    fun ordersShowInMyOrdersWithLiveStatusAndSupport() {
        // A single space counts as blank, so the details screen must stay open.
        assertFalse(order(1, " ").isFinishing)
        order(0, "youtu.be/x", "other@example.com")
        assertTrue(order(1, "youtu.be/a").isFinishing)
        val myOrders = open(R.id.nav_orders)
        val view = { id: Int -> myOrders.rowView(R.id.rvOrders, 0, id) }
        val texts = listOf(R.id.tvOrderDesc, R.id.tvOrderLink, R.id.tvOrderAmount, R.id.tvOrderStatus).map { view(it).text }
        // Row 0 must be the youtu.be/a order for product 1, priced 400.00, even though an order
        // under another email was placed before it.
        assertEquals("[YouTube Subscribers, Link: youtu.be/a, 400.00, Pending]", texts.toString())
        assertEquals(0xFFFF9800.toInt(), view(R.id.tvOrderStatus).currentTextColor)

        view(R.id.btnOrderSupport).performClick()
        val message = shadowOf(myOrders).nextStartedActivity.data!!.getQueryParameter("text")!!
        // The order id is the text between "Order: " and the next space.
        val id = message.substringAfter("Order: ").substringBefore(" ")
        assertEquals("Hello, checking status for Order: $id (YouTube Subscribers)", message)

        // The stub keeps one database per URL and notifies the listeners under orders, so the row
        // should recolour without a reload.
        FirebaseDatabase.getInstance("https://shop-db.example/").getReference("orders").child(id).child("status").setValue("Completed")
        assertEquals(0xFF2E7D32.toInt(), view(R.id.tvOrderStatus).currentTextColor)

        myOrders.recreate()
        order(1, "youtu.be/b")
        assertEquals(1, myOrders.findViewById<RecyclerView>(R.id.rvOrders).adapter!!.itemCount)
    }

    @Test
    fun supportScreenOpensWhatsAppChat() {
        val support = open(R.id.nav_support)
        support.findViewById<Button>(R.id.btnWhatsApp).performClick()
        assertEquals("https://wa.me/15555550123?text=Hello%2C+I+need+help+with+my+boosting+order.", shadowOf(support).nextStartedActivity.dataString)
    }
}
