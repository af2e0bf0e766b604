package peltedor.productlayer

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

internal enum class CtaType {
    Sheet;

    // Decodes a value by its name, case aside; an unknown name gives null, so the default applies.
    internal companion object : DeserializationStrategy<CtaType?> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("CtaType", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): CtaType? {
            val name = decoder.decodeString()
            return entries.find { it.name.equals(name, ignoreCase = true) }
        }
    }
}
