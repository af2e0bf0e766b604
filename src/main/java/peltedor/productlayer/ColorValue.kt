/*
 * Holds an Android colour int, decoded from a JSON string by the companion, which passes that
 * string to Color.parseColor; the string descriptor has the format read a plain string.
 */
package peltedor.productlayer

import android.graphics.Color
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

internal data class ColorValue(val color: Int) {
    // Decodes "#RRGGBB", "#AARRGGBB" or a colour's name.
    internal companion object : DeserializationStrategy<ColorValue> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("ColorValue", PrimitiveKind.STRING)

        /**
         * An unreadable string makes Color.parseColor throw IllegalArgumentException, which
         * escapes this deserialize.
         */
        override fun deserialize(decoder: Decoder): ColorValue =
            ColorValue(Color.parseColor(decoder.decodeString()))
    }
}
