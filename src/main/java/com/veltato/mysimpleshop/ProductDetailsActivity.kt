/*
 * Shows one product taken from the extras of the starting intent and takes an order for it. The
 * card views are filled through a ProductAdapter.ProductViewHolder built over the window, and the
 * email field is prefilled from the UserPrefs preferences. Place Order checks both fields, sends
 * an Order to OrderManager, remembers the email and closes the screen.
 */
package com.veltato.mysimpleshop

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.util.Date
import java.util.UUID

class ProductDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        val name = intent.getStringExtra("pName") ?: ""
        // The price is kept as formatted text, for example 400.0 becomes 400.00, and that same
        // string goes into the Order as its amount.
        val price = "%.2f".format(intent.getDoubleExtra("pPrice", 0.0))
        val card = ProductAdapter.ProductViewHolder(window.decorView)
        card.image.setImageResource(intent.getIntExtra("pImage", 0))
        card.name.text = name
        card.price.text = price
        findViewById<TextView>(R.id.tvProductPlatform).text = "${intent.getStringExtra("pPlatform")} · ${intent.getStringExtra("pType")}"

        val prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        val etLink = findViewById<EditText>(R.id.etLink)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        etEmail.setText(prefs.getString("saved_email", ""))

        findViewById<Button>(R.id.btnPlaceOrder).setOnClickListener {
            val link = etLink.text.toString()
            val email = etEmail.text.toString()
            // isBlank also rejects whitespace-only input such as a single space, so the screen
            // stays open.
            if (link.isBlank() || email.isBlank()) {
                Toast.makeText(this, "Enter the link and your email", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            OrderManager.saveOrderToCloud(Order(UUID.randomUUID().toString(), name, link, price, Date().toString(), userEmail = email))
            prefs.edit().putString("saved_email", email).apply()
            Toast.makeText(this, "Order placed", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
