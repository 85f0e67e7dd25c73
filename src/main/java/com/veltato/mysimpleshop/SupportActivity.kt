/*
 * Offers one button that opens a WhatsApp chat link with a prefilled help message.
 */
package com.veltato.mysimpleshop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import java.net.URLEncoder

class SupportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        findViewById<Button>(R.id.btnWhatsApp).setOnClickListener {
            // Form encoding turns spaces into + and the comma into %2C.
            val message = URLEncoder.encode("Hello, I need help with my boosting order.", "UTF-8")
            // If no app can handle the link, the exception is swallowed and the tap does nothing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/15555550123?text=$message")))
            } catch (e: Exception) {
                // Ignored
            }
        }
    }
}
