/*
 * Immutable product record; image is a drawable resource id for setImageResource.
 */
package com.veltato.mysimpleshop

data class Product(
    val id: Int,
    val name: String,
    val price: Double,
    val image: Int,
    val type: String,
    val platform: String
)
