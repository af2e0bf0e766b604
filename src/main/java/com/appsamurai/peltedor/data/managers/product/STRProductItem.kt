package com.appsamurai.peltedor.data.managers.product

// A product item of the SDK, as the app hands it on; it holds only what the product layer reads.
data class STRProductItem(
    val productId: String,
    val productGroupId: String
)
