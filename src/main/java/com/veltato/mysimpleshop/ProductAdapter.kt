/*
 * Binds a list of products to rows of item_product. Each row shows the image, the name and a
 * two-decimal price, and tapping a row hands that row's product to the onClick callback the caller
 * supplies.
 */
package com.veltato.mysimpleshop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ProductAdapter(
    private val productList: List<Product>,
    private val context: Context,
    private val onClick: (Product) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    /**
     * Looks up the three views by id under whatever root it is given, so ProductDetailsActivity
     * can build one over its window's decor view.
     */
    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivProductImage)
        val name: TextView = view.findViewById(R.id.tvProductName)
        val price: TextView = view.findViewById(R.id.tvProductPrice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = productList[position]
        holder.image.setImageResource(product.image)
        holder.name.text = product.name
        // With a dot-decimal locale, 40.0 becomes 40.00; the default locale decides the separator.
        holder.price.text = "%.2f".format(product.price)
        holder.itemView.setOnClickListener { onClick(product) }
    }

    override fun getItemCount(): Int = productList.size
}
