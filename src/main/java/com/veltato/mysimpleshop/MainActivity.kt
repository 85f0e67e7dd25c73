/*
 * Shows a fixed product catalog in a two-column grid, lets the user narrow it to one platform, and
 * opens a details screen for a tapped product. Every filter change goes through updateDisplayList,
 * which builds a fresh ProductAdapter over a subset of allProducts and installs it. The adapter's
 * click callback copies the tapped product's fields into Intent extras for ProductDetailsActivity.
 * The bottom navigation starts the orders and support screens on top of this one.
 */
package com.veltato.mysimpleshop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URLEncoder

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the first updateDisplayList call; because it is lateinit,
     * calling updateDisplayList any earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * The only product source on this screen; filters pick from it and never change it. A
     * product's platform string must match the filter button's string exactly, including case, or
     * the product appears only under All.
     */
    private val allProducts = listOf(
        Product(1, "YouTube Views", 40.0, R.drawable.yt_views, "VIEWS", "YouTube"),
        Product(2, "YouTube Subscribers", 400.0, R.drawable.yt_subscribers, "VIEWS", "YouTube"),
        Product(3, "YouTube Watchhours", 600.0, R.drawable.yt_watchtime, "VIEWS", "YouTube"),
        Product(4, "Monetization Pack", 2700.0, R.drawable.yt_monetization, "MONETIZATION", "YouTube"),
        Product(5, "TikTok Views", 10.0, R.drawable.tiktok_views, "VIEWS", "TikTok"),
        Product(6, "TikTok Likes", 15.0, R.drawable.tiktok_likes, "VIEWS", "TikTok"),
        Product(7, "TikTok Followers", 70.0, R.drawable.tiktok_followers_new, "VIEWS", "TikTok"),
        Product(8, "Facebook Followers", 60.0, R.drawable.facebook_followers, "VIEWS", "Facebook"),
        Product(9, "Facebook Post Likes", 40.0, R.drawable.facebook_post_likes, "VIEWS", "Facebook"),
        Product(10, "Facebook Livestream", 50.0, R.drawable.facebook_livestream_views, "VIEWS", "Facebook"),
        Product(11, "Facebook Video Views", 35.0, R.drawable.facebook_video_views, "VIEWS", "Facebook"),
        Product(12, "Facebook Monetization", 1500.0, R.drawable.facebook_monetization, "MONETIZATION", "Facebook"),
        Product(13, "Audiomack Followers", 70.0, R.drawable.audiomack_followers, "VIEWS", "Audiomack"),

        // Instagram uses the app logo as its image
        Product(14, "Instagram Likes", 1.0, R.drawable.app_logo, "VIEWS", "Instagram")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        recyclerView = findViewById(R.id.recyclerView)
        // Two items per row, so the 14 products fill 7 rows.
        recyclerView.layoutManager = GridLayoutManager(this, 2)

        // The first screen shows all 14 products, the same as tapping All.
        updateDisplayList(allProducts)

        // All reuses the full list directly instead of filtering it.
        findViewById<Button>(R.id.btnFilterAll).setOnClickListener { updateDisplayList(allProducts) }
        findViewById<Button>(R.id.btnFilterYouTube).setOnClickListener { filterByPlatform("YouTube") }
        findViewById<Button>(R.id.btnFilterTikTok).setOnClickListener { filterByPlatform("TikTok") }
        // Only product 14 has platform "Instagram", so this filter shows a single item.
        findViewById<Button>(R.id.btnFilterInstagram).setOnClickListener { filterByPlatform("Instagram") }
        findViewById<Button>(R.id.btnFilterFacebook).setOnClickListener { filterByPlatform("Facebook") }
        findViewById<Button>(R.id.btnFilterAudiomack).setOnClickListener { filterByPlatform("Audiomack") }

        findViewById<BottomNavigationView>(R.id.bottomNav).setOnItemSelectedListener { item ->
            when (item.itemId) {
                // The shop is already on screen, so this item only returns true to mark itself
                // selected and starts nothing.
                R.id.nav_shop -> true
                // The orders and support screens start without finishing this activity, so Back
                // returns to the catalog.
                R.id.nav_orders -> {
                    startActivity(Intent(this, MyOrdersActivity::class.java))
                    true
                }
                R.id.nav_support -> {
                    startActivity(Intent(this, SupportActivity::class.java))
                    true
                }
                else -> false
            }
        }
    }

    private fun filterByPlatform(platformName: String) {
        // The match is exact. For example, "TikTok" keeps products 5, 6 and 7, and an unknown name
        // gives an empty list, so the grid shows nothing.
        val filtered = allProducts.filter { it.platform == platformName }
        updateDisplayList(filtered)
    }

    private fun updateDisplayList(list: List<Product>) {
        // A new adapter is created for each list instead of changing the data inside the current
        // adapter.
        recyclerView.adapter = ProductAdapter(list, this) { product ->
            val intent = Intent(this, ProductDetailsActivity::class.java)
            // These key names must match the ones ProductDetailsActivity reads. The id is not
            // passed, pPrice is a Double, and pImage is a drawable resource Int.
            intent.putExtra("pName", product.name)
            intent.putExtra("pPrice", product.price)
            intent.putExtra("pImage", product.image)
            intent.putExtra("pType", product.type)
            intent.putExtra("pPlatform", product.platform)
            startActivity(intent)
        }
    }

    private fun openWhatsAppSupport() {
        try {
            val phoneNumber = "15555550123"
            val message = "Hello, I need help with my boosting order."
            val encodedMessage = URLEncoder.encode(message, "UTF-8")
            val url = "https://wa.me/$phoneNumber?text=$encodedMessage"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            // Ignored
        }
    }
}
