/*
 * Holds the settings for a product layer and builds them from JSON: the product groups, plus the
 * texts, colors, visibility flags and icon names for a purchase bottom sheet and a success screen.
 * The companion object acts as the serializer. Its deserialize reads a JSON object and decodes the
 * "products" array into ProductData, returning null when there are no product groups. It then
 * fills every other field from a short key or a fixed default. After decoding, prioritizeProducts
 * can regroup a flat product list into the group map, and firstProducts and getIconResource read
 * from the result.
 */
package peltedor.productlayer

import android.graphics.Color
import com.appsamurai.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import peltedor.icons.CartIconIds
import peltedor.json.queryArray
import peltedor.json.queryContent
import peltedor.json.queryMap

internal data class PeltedorProductLayerItem(
    val productData: ProductData,
    val ctaType: CtaType,
    val bottomSheetPurchaseButtonText: String,
    val bottomSheetPurchaseButtonBgColor: ColorValue,
    val bottomSheetPurchaseButtonTextColor: ColorValue,
    val isBottomSheetPurchaseButtonIconVisible: Boolean,
    val bottomSheetPurchaseButtonIcon: String,
    val isBottomSheetQuantityVisible: Boolean,
    val isBottomSheetDescriptionVisible: Boolean,
    val isBottomSheetSalesPriceVisible: Boolean,
    val isBottomSheetPriceVisible: Boolean,
    val bottomSheetMaxVariantCount: Int,
    val bottomSheetDescriptionTitle: String,
    val successButtonCartText: String,
    val successButtonBackText: String,
    val successMessage: String,
    val isSuccessIconVisible: Boolean,
    val successCartButtonBgColor: ColorValue,
    val successCartButtonTextColor: ColorValue,
    val isSuccessCartButtonIconVisible: Boolean,
    val successCartButtonIcon: String,
    val successBackButtonTextColor: ColorValue,
    val successBackButtonBgColor: ColorValue,
    val checkoutButtonText: String,
    val totalText: String
) {
    val firstProducts: List<STRProductItem>?
        get() {
            // Returns the first non-empty list in the map's iteration order, or null when the map
            // is null or every list in it is empty.
            return this.productData.productGroups?.asSequence()?.find { it.value.isNotEmpty() }?.value
        }

    // Moves each group's own product to the front of that group's list
    fun prioritizeProducts(items: List<STRProductItem>) {
        // Each key carries both a group id and a product id. The group's list is rebuilt from
        // items alone, so items whose group id matches no key are dropped, a key with no matching
        // items ends up with an empty list, and the previous list is discarded.
        this.productData.productGroups?.keys?.forEach { key ->
            val list = items.filter { it.productGroupId == key.productGroupId }.toMutableList()
            // Example: the items of group g1 are [A, B, C] and the key's productId is C, so C is
            // removed at index 2 and inserted at 0, giving [C, A, B]. If no item has the key's
            // product id, the order stays as it was in items.
            val indexOfProduct = list.indexOfFirst { it.productId == key.productId }
            if (indexOfProduct != -1) {
                val product = list.removeAt(indexOfProduct)
                list.add(0, product)
            }

            (this.productData.productGroups as MutableMap)[key] = list
        }
    }

    /**
     * Matches exact, case-sensitive strings. Any other value, including the "bag" default the
     * decoder uses, falls through to the bag icon.
     */
    fun getIconResource(icon: String): Int {
        return if (icon == "cart") {
            CartIconIds.cartIcon
        } else if (icon == "purse") {
            CartIconIds.purseIcon
        } else {
            CartIconIds.bagIcon
        }
    }

    /**
     * As the companion object, the class name itself can be passed wherever a KSerializer is
     * expected, the same way ProductData, CtaType and ColorValue are passed to
     * decodeFromJsonElement below.
     */
    internal companion object : KSerializer<PeltedorProductLayerItem?> {
        /**
         * The descriptor reports a string primitive, but deserialize ignores it and reads the
         * whole JSON element tree instead.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("PeltedorProductLayer", PrimitiveKind.STRING)

        /**
         * Encoding writes nothing, so a value cannot round-trip through this serializer.
         */
        override fun serialize(encoder: Encoder, value: PeltedorProductLayerItem?) {}

        override fun deserialize(decoder: Decoder): PeltedorProductLayerItem? {
            // Casting to JsonDecoder gives access to the element tree and to the configured Json
            // instance used for the nested decodes below. Any non-JSON decoder throws here.
            val jsonDecoder = decoder as? JsonDecoder
                ?: throw(Exception("PeltedorProductLayer Deserialize Exception: No JsonDecoder found"))

            // The root must be a JSON object; an array or a primitive root throws instead of
            // returning null.
            val jsonObject = jsonDecoder.decodeJsonElement().queryMap()
                ?: throw(Exception("PeltedorProductLayer Deserialize Exception: No jsonObject found"))

            val productDataElement = jsonObject["products"]
            // "products" must be a JSON array. A missing key or any other shape leaves productData
            // null, which makes the check below return null.
            val productsArray = productDataElement?.queryArray()
            val productData = if (productDataElement != null && productsArray != null) {
                jsonDecoder.json.decodeFromJsonElement(
                    ProductData,
                    productsArray
                )
            } else {
                null
            }

            // An absent or empty group map makes the whole result null, so callers get null rather
            // than a layer with no products.
            if (productData?.productGroups.isNullOrEmpty()) {
                return null
            }

            // Each remaining field reads one primitive by key and falls back to a default when the
            // key is missing. booleanOrNull and intOrNull turn values of the wrong form into null.
            // For example, "max_v": "six" gives 4, "max_v": 6 or "6" gives 6, and "p_q_v": "yes"
            // gives true.
            return PeltedorProductLayerItem(
                productData = productData ?: return null,
                ctaType = jsonObject["cta_t"]
                    ?.queryContent()
                    ?.let { jsonDecoder.json.decodeFromJsonElement(CtaType, it) }
                    ?: CtaType.Sheet,
                bottomSheetPurchaseButtonText = jsonObject["p_b_text"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "Add to Cart",
                // Bottom Sheet Purchase Button Background Color
                bottomSheetPurchaseButtonBgColor = jsonObject["p_b_bg_color"]
                    ?.queryContent()
                    ?.let {
                        // Each color key is decoded with ColorValue's own serializer from the
                        // primitive value, and a missing key here gives black.
                        jsonDecoder.json.decodeFromJsonElement(
                            ColorValue,
                            it
                        )
                    }
                    ?: ColorValue(Color.BLACK),
                // Bottom Sheet Purchase Button Text Color
                bottomSheetPurchaseButtonTextColor = jsonObject["p_b_text_color"]
                    ?.queryContent()
                    ?.let {
                        // Together with the background default above, the purchase button defaults
                        // to white text on black.
                        jsonDecoder.json.decodeFromJsonElement(
                            ColorValue,
                            it
                        )
                    }
                    ?: ColorValue(Color.WHITE),
                isBottomSheetPurchaseButtonIconVisible = jsonObject["p_b_icon_v"]
                    ?.queryContent()
                    ?.booleanOrNull ?: true,
                // Bottom Sheet Purchase Button Icon
                bottomSheetPurchaseButtonIcon = jsonObject["p_b_icon"]
                    ?.queryContent()
                    ?.contentOrNull ?: "bag",
                isBottomSheetQuantityVisible = jsonObject["p_q_v"]
                    ?.queryContent()
                    ?.booleanOrNull
                    ?: true,
                isBottomSheetDescriptionVisible = jsonObject["p_d_v"]
                    ?.queryContent()
                    ?.booleanOrNull
                    ?: true,
                isBottomSheetSalesPriceVisible = jsonObject["p_sp_v"]
                    ?.queryContent()
                    ?.booleanOrNull
                    ?: true,
                isBottomSheetPriceVisible = jsonObject["p_p_v"]
                    ?.queryContent()
                    ?.booleanOrNull
                    ?: true,
                bottomSheetMaxVariantCount = jsonObject["max_v"]
                    ?.queryContent()
                    ?.intOrNull
                    ?: 4,
                bottomSheetDescriptionTitle = jsonObject["p_d_title"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "description",
                successButtonCartText = jsonObject["s_b_cart_text"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "Go to Cart",
                successButtonBackText = jsonObject["s_b_back_text"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "Continue with Stories",
                successMessage = jsonObject["s_message"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "Added to your Cart successfully",
                isSuccessIconVisible = jsonObject["s_icon_v"]
                    ?.queryContent()
                    ?.booleanOrNull
                    ?: true,
                // Added To Cart Success Button Background Color
                successCartButtonBgColor = jsonObject["s_b_cart_bg_color"]
                    ?.queryContent()
                    ?.let {
                        // Without configuration, the success cart button uses the same black
                        // background as the purchase button.
                        jsonDecoder.json.decodeFromJsonElement(
                            ColorValue,
                            it
                        )
                    }
                    ?: ColorValue(Color.BLACK),
                // Added To Cart Success Button Text Color
                successCartButtonTextColor = jsonObject["s_b_cart_text_color"]
                    ?.queryContent()
                    ?.let {
                        // White text by default, matching the purchase button's text color.
                        jsonDecoder.json.decodeFromJsonElement(
                            ColorValue,
                            it
                        )
                    }
                    ?: ColorValue(Color.WHITE),
                isSuccessCartButtonIconVisible = jsonObject["s_b_cart_icon_v"]
                    ?.queryContent()
                    ?.booleanOrNull
                    ?: true,
                // Added To Cart Success Button Cart Icon
                successCartButtonIcon = jsonObject["s_b_cart_icon"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "bag",
                // Added To Cart Success Button Back Text Color
                successBackButtonTextColor = jsonObject["s_b_back_text_color"]
                    ?.queryContent()
                    ?.let {
                        // The back button's defaults are the reverse of the cart button's: black
                        // text on a white background.
                        jsonDecoder.json.decodeFromJsonElement(
                            ColorValue,
                            it
                        )
                    }
                    ?: ColorValue(Color.BLACK),
                // Added To Cart Success Button Back Background Color
                successBackButtonBgColor = jsonObject["s_b_back_bg_color"]
                    ?.queryContent()
                    ?.let {
                        // A missing "s_b_back_bg_color" key gives white, completing the inverted
                        // default pair.
                        jsonDecoder.json.decodeFromJsonElement(
                            ColorValue,
                            it
                        )
                    }
                    ?: ColorValue(Color.WHITE),
                // Bottom Sheet Checkout Button CTA Text
                checkoutButtonText = jsonObject["checkout_b_text"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "Go to Checkout",
                // Bottom Sheet Total Text
                totalText = jsonObject["t_text"]
                    ?.queryContent()
                    ?.contentOrNull
                    ?: "Total"
            )
        }
    }
}
