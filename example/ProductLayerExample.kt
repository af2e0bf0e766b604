package peltedor.productlayer

import com.appsamurai.peltedor.data.managers.product.STRProductItem
import java.io.File
import kotlinx.serialization.json.Json

// Does an app's part: decodes a payload file, hands the layer the app's product items, written
// groupId/productId, and looks up the two cart icons.
fun main(args: Array<String>) {
    val item = Json.decodeFromString(PeltedorProductLayerItem, File(args[0]).readText())
    if (item == null) {
        println("The payload has no products.")
        return
    }
    println(item)

    item.prioritizeProducts(args.drop(1).map { STRProductItem(it.substringAfter('/'), it.substringBefore('/')) })
    println("firstProducts: ${item.firstProducts}")

    println("Purchase button icon: ${item.getIconResource(item.bottomSheetPurchaseButtonIcon)}")
    println("Success cart button icon: ${item.getIconResource(item.successCartButtonIcon)}")
}
