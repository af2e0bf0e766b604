package peltedor.productlayer

import com.appsamurai.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import peltedor.json.queryArray
import peltedor.json.queryContent
import peltedor.json.queryMap

// Each key is one group's own product, each value that group's products.
internal data class ProductData(val productGroups: Map<STRProductItem, List<STRProductItem>>?) {
    /**
     * Decodes the "products" array: each object with the string fields "product_group_id" and
     * "product_id" becomes a key with an empty list, in array order. The map stays mutable, as
     * prioritizeProducts writes into it.
     */
    internal companion object : DeserializationStrategy<ProductData> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("ProductData", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): ProductData {
            val jsonDecoder = decoder as? JsonDecoder
                ?: throw(Exception("ProductData Deserialize Exception: No JsonDecoder found"))

            val productGroups = LinkedHashMap<STRProductItem, List<STRProductItem>>()
            jsonDecoder.decodeJsonElement().queryArray()?.forEach { element ->
                val product = element.queryMap() ?: return@forEach
                val productGroupId = product["product_group_id"]?.queryContent()?.takeIf { it.isString }
                val productId = product["product_id"]?.queryContent()?.takeIf { it.isString }
                if (productGroupId != null && productId != null) {
                    productGroups[STRProductItem(productId.content, productGroupId.content)] = emptyList()
                }
            }
            return ProductData(productGroups)
        }
    }
}
