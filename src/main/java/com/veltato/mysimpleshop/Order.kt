package com.veltato.mysimpleshop

/**
 * Every field has a default so Firebase can build an Order without arguments. New orders start as
 * "Pending".
 */
data class Order(
    val id: String = "",
    val description: String = "",
    val link: String = "",
    val amount: String = "",
    val date: String = "",
    var status: String = "Pending",
    val userEmail: String = "" // Used to filter orders per user
)
