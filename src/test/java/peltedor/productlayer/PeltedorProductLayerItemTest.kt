/*
 * Checks, under Robolectric so that Color and R ids resolve, how PeltedorProductLayerItem decodes
 * payloads, falls back to defaults, gives null without a usable product, reorders product groups
 * and maps icon names to drawables. Every test decodes through the decode helper.
 */
package peltedor.productlayer

import android.graphics.Color
import com.appsamurai.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peltedor.R

@RunWith(RobolectricTestRunner::class)
class PeltedorProductLayerItemTest {
    /**
     * A bare fragment, spliced into braces by the tests, that gives each payload one usable
     * product, g1/b.
     */
    private val products = """"products": [{"product_group_id": "g1", "product_id": "b"}]"""

    private fun decode(text: String) = Json.decodeFromString(PeltedorProductLayerItem, text)

    @Test
    fun decodesSetFieldsAndDefaults() {
        val item = decode(
            """{$products, "p_b_text": "Buy", "s_b_cart_bg_color": "#FF0000", "p_q_v": false,
                "max_v": 2, "p_b_icon": "cart", "cta_t": "SHEET"}"""
        )!!
        assertEquals("Buy", item.bottomSheetPurchaseButtonText)
        assertEquals(ColorValue(Color.RED), item.successCartButtonBgColor)
        assertFalse(item.isBottomSheetQuantityVisible)
        assertEquals(2, item.bottomSheetMaxVariantCount)
        assertEquals("cart", item.bottomSheetPurchaseButtonIcon)
        assertEquals(CtaType.Sheet, item.ctaType)

        val defaults = decode("{$products}")!!
        assertEquals("Add to Cart", defaults.bottomSheetPurchaseButtonText)
        assertEquals(ColorValue(Color.BLACK), defaults.successCartButtonBgColor)
        assertEquals(ColorValue(Color.WHITE), defaults.successBackButtonBgColor)
        assertTrue(defaults.isBottomSheetQuantityVisible)
        assertEquals(4, defaults.bottomSheetMaxVariantCount)
        assertEquals("bag", defaults.bottomSheetPurchaseButtonIcon)
        // Nulls and an unknown cta_t name must yield the same item as the bare payload, so each
        // field falls back to its default.
        assertEquals(defaults, decode(
            """{$products, "p_b_text": null, "s_b_cart_bg_color": null, "p_q_v": null,
                "max_v": null, "p_b_icon": null, "cta_t": "popup"}"""
        ))
    }

    @Test
    fun payloadWithoutUsableProductsIsNull() {
        // Missing, non-array, empty or all-invalid products give null; a numeric product_id is
        // skipped like a missing one.
        listOf(
            "{}", """{"products": {}}""", """{"products": []}""",
            """{"products": [1, {"product_id": "a"}, {"product_group_id": "g", "product_id": 2}]}"""
        ).forEach { assertNull(it, decode(it)) }
        // A top-level array must throw rather than give null.
        assertThrows(Exception::class.java) { decode("[$products]") }
    }

    @Test
    fun prioritizeMovesEachGroupsProductToTheFront() {
        val item = decode(
            """{"products": [{"product_group_id": "g2", "product_id": "p"}, "stray", {"product_group_id": "g1", "product_id": "b"}]}"""
        )!!
        // Before prioritizeProducts runs, firstProducts is null.
        assertNull(item.firstProducts)

        val (a, b, c) = listOf("a", "b", "c").map { STRProductItem(it, "g1") }
        val other = STRProductItem("p", "g2")
        item.prioritizeProducts(listOf(a, b, c, STRProductItem("s", "g3")))
        // Group g1 keys on b, so b leads its list and a and c follow in input order; g3 has no key
        // and is dropped, and the stray string never became a key.
        assertEquals(
            mapOf(other to emptyList(), b to listOf(b, a, c)),
            item.productData.productGroups
        )
        assertEquals(listOf(b, a, c), item.firstProducts)

        // A second call must leave firstProducts holding only g2's product.
        item.prioritizeProducts(listOf(a, other))
        assertEquals(listOf(other), item.firstProducts)
    }

    @Test
    fun iconNamesMapToDrawables() {
        val item = decode("{$products}")!!
        assertEquals(R.drawable.cart_icon, item.getIconResource("cart"))
        assertEquals(R.drawable.purse_icon, item.getIconResource("purse"))
        // Any other name, the empty one included, gives the bag icon.
        listOf("bag", "", "star").forEach { assertEquals(R.drawable.bag_icon, item.getIconResource(it)) }
    }
}
