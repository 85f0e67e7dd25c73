/*
 * Binds each Order to an item_order row and colors its status. Each row has a button that opens a
 * wa.me link, prefilled with that order's id and description, in whatever app handles ACTION_VIEW.
 * The adapter only reads the list by position and size; its owner changes the list and calls
 * notify.
 */
package com.veltato.mysimpleshop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.net.URLEncoder

class OrderAdapter(
    private val orderList: List<Order>,
    private val context: Context
) : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * view tree.
     */
    class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val desc: TextView = view.findViewById(R.id.tvOrderDesc)
        val link: TextView = view.findViewById(R.id.tvOrderLink)
        val amount: TextView = view.findViewById(R.id.tvOrderAmount)
        val date: TextView = view.findViewById(R.id.tvOrderDate)
        val status: TextView = view.findViewById(R.id.tvOrderStatus)
        val btnSupport: Button = view.findViewById(R.id.btnOrderSupport)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        return OrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orderList[position]
        holder.desc.text = order.description
        holder.link.text = "Link: ${order.link}"
        holder.amount.text = order.amount
        holder.date.text = order.date
        holder.status.text = order.status

        // Status color: green for Completed/Success, orange otherwise
        if (order.status == "Completed" || order.status == "Success") {
            holder.status.setTextColor(Color.parseColor("#2E7D32"))
        } else {
            // Both branches set a color because recycled rows keep the last color they were given.
            holder.status.setTextColor(Color.parseColor("#FF9800"))
        }

        // Support button passes the specific order object
        holder.btnSupport.setOnClickListener {
            // The listener is set again on every bind, so a recycled button opens support for the
            // order now shown rather than an earlier one.
            openWhatsAppSupport(order)
        }
    }

    // Opens WhatsApp support with the order details in the message
    private fun openWhatsAppSupport(order: Order) {
        // For example, id "A1" and description "TikTok Likes" give "Hello, checking status for
        // Order: A1 (TikTok Likes)".
        val message = "Hello, checking status for Order: ${order.id} (${order.description})"
        try {
            // Form encoding turns spaces into "+", ":" into "%3A" and "(" into "%28", so the text
            // fits in the query string.
            val encodedMessage = URLEncoder.encode(message, "UTF-8")

            val url = "https://wa.me/15555550123?text=$encodedMessage"

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // This works because the owner passes an Activity; a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK would make startActivity throw.
            context.startActivity(intent)
        } catch (e: Exception) {
            // Ignored
        }
    }

    override fun getItemCount(): Int = orderList.size
}
