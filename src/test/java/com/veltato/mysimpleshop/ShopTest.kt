package com.veltato.mysimpleshop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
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
class ShopTest {

    private val orders = FirebaseDatabase.getInstance("https://shop-db.example/").getReference("orders")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun ordersOf(email: String): List<Order> {
        val found = mutableListOf<Order>()
        orders.orderByChild("userEmail").equalTo(email).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                found.clear()
                snapshot.children.mapNotNullTo(found) { it.getValue(Order::class.java) }
            }
            override fun onCancelled(error: DatabaseError) {}
        })
        return found
    }

    private fun placeOrder(product: String, link: String, email: String): ProductDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java)
            .putExtra("pName", product).putExtra("pPrice", 40.0).putExtra("pImage", R.drawable.yt_views)
            .putExtra("pType", "VIEWS").putExtra("pPlatform", "YouTube")
        val activity = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etLink).setText(link)
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<Button>(R.id.btnPlaceOrder).performClick()
        idle()
        return activity
    }

    @Test
    fun gridShowsProductsAndFiltersByPlatform() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(14, grid.adapter!!.itemCount)
        val card = row(grid, 0)
        assertEquals("YouTube Views", card.findViewById<TextView>(R.id.tvProductName).text)
        assertEquals("40.00", card.findViewById<TextView>(R.id.tvProductPrice).text)

        val counts = mapOf(R.id.btnFilterYouTube to 4, R.id.btnFilterTikTok to 3, R.id.btnFilterInstagram to 1,
            R.id.btnFilterFacebook to 5, R.id.btnFilterAudiomack to 1, R.id.btnFilterAll to 14)
        for ((button, count) in counts) {
            activity.findViewById<Button>(button).performClick()
            assertEquals(count, grid.adapter!!.itemCount)
        }
        activity.findViewById<Button>(R.id.btnFilterInstagram).performClick()
        idle()
        assertEquals("Instagram Likes", row(grid, 0).findViewById<TextView>(R.id.tvProductName).text)
    }

    @Test
    fun cardOpensDetailsAndBottomNavOpensScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        row(activity.findViewById(R.id.recyclerView), 1).performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("YouTube Subscribers", details.getStringExtra("pName"))
        assertEquals(400.0, details.getDoubleExtra("pPrice", 0.0), 0.0)
        assertEquals(R.drawable.yt_subscribers, details.getIntExtra("pImage", 0))
        assertEquals("VIEWS", details.getStringExtra("pType"))
        assertEquals("YouTube", details.getStringExtra("pPlatform"))

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.selectedItemId = R.id.nav_orders
        assertEquals(MyOrdersActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        nav.selectedItemId = R.id.nav_support
        assertEquals(SupportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun placedOrdersAreSavedUnderTheBuyersEmail() {
        placeOrder("YouTube Views", "https://youtu.be/a", "buyer@example.com")
        val activity = placeOrder("TikTok Likes", "https://tiktok.com/b", "buyer@example.com")

        assertTrue(activity.isFinishing)
        val saved = ordersOf("buyer@example.com")
        assertEquals(listOf("YouTube Views", "TikTok Likes"), saved.map { it.description })
        assertEquals(listOf("https://youtu.be/a", "https://tiktok.com/b"), saved.map { it.link })
        assertEquals("40.00", saved[0].amount)
        assertEquals("Pending", saved[0].status)
        assertTrue(saved[0].id.isNotEmpty() && saved[0].id != saved[1].id && saved[0].date.isNotEmpty())
        val prefs = activity.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        assertEquals("buyer@example.com", prefs.getString("saved_email", null))
    }

    @Test
    fun emptyLinkOrEmailIsRefused() {
        assertTrue(!placeOrder("YouTube Views", "", "nolink@example.com").isFinishing)
        assertEquals("Please enter the link and your email", ShadowToast.getTextOfLatestToast())
        assertTrue(!placeOrder("YouTube Views", "https://youtu.be/c", "").isFinishing)
        assertEquals(0, ordersOf("nolink@example.com").size + ordersOf("").size)
    }

    @Test
    fun myOrdersListsTheBuyersOrdersAndFollowsStatus() {
        OrderManager.saveOrderToCloud(Order("o1", "YouTube Views", "https://youtu.be/x", "40.00", "2026-12-01", userEmail = "me@example.com"))
        OrderManager.saveOrderToCloud(Order("o2", "TikTok Likes", "https://tiktok.com/y", "15.00", "2026-12-02", userEmail = "other@example.com"))
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
            .edit().putString("saved_email", "me@example.com").commit()

        val controller = Robolectric.buildActivity(MyOrdersActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.rvOrders)
        assertEquals(1, list.adapter!!.itemCount)
        val status = row(list, 0).findViewById<TextView>(R.id.tvOrderStatus)
        assertEquals("Link: https://youtu.be/x", row(list, 0).findViewById<TextView>(R.id.tvOrderLink).text)
        assertEquals("Pending", status.text)
        assertEquals(Color.parseColor("#FF9800"), status.currentTextColor)

        orders.child("o1").child("status").setValue("Completed")
        idle()
        val updated = row(list, 0).findViewById<TextView>(R.id.tvOrderStatus)
        assertEquals("Completed", updated.text)
        assertEquals(Color.parseColor("#2E7D32"), updated.currentTextColor)

        row(list, 0).findViewById<Button>(R.id.btnOrderSupport).performClick()
        val whatsApp = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("Hello, checking status for Order: o1 (YouTube Views)", whatsApp.data!!.getQueryParameter("text"))

        controller.get().findViewById<android.view.View>(R.id.btnBack).performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun supportButtonOpensWhatsAppChat() {
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnWhatsApp).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://wa.me/15555550123?text=Hello%2C+I+need+help+with+my+boosting+order."), intent.data)
    }
}
