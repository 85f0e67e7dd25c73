package com.veltato.mysimpleshop

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class ProductDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        val name = intent.getStringExtra("pName") ?: ""
        val price = "%.2f".format(intent.getDoubleExtra("pPrice", 0.0))

        findViewById<ImageView>(R.id.ivProductImage).setImageResource(intent.getIntExtra("pImage", 0))
        findViewById<TextView>(R.id.tvProductName).text = name
        findViewById<TextView>(R.id.tvProductPlatform).text = intent.getStringExtra("pPlatform")
        findViewById<TextView>(R.id.tvProductType).text = intent.getStringExtra("pType")
        findViewById<TextView>(R.id.tvProductPrice).text = price

        val prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        val etLink = findViewById<EditText>(R.id.etLink)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        etEmail.setText(prefs.getString("saved_email", ""))

        findViewById<Button>(R.id.btnPlaceOrder).setOnClickListener {
            val link = etLink.text.toString().trim()
            val email = etEmail.text.toString().trim()
            if (link.isEmpty() || email.isEmpty()) {
                Toast.makeText(this, "Please enter the link and your email", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
            val order = Order(UUID.randomUUID().toString(), name, link, price, date, userEmail = email)
            OrderManager.saveOrderToCloud(order)

            // MyOrdersActivity lists the orders of this email
            prefs.edit().putString("saved_email", email).apply()
            Toast.makeText(this, "Order placed", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
