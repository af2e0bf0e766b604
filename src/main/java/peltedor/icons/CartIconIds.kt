package peltedor.icons

import peltedor.R

// The drawable id of each cart icon.
internal object CartIconIds {
    val cartIcon = R.drawable.cart_icon
    val purseIcon = R.drawable.purse_icon
    val bagIcon = R.drawable.bag_icon
}
