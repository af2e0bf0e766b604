package peltedor.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Each query gives null where the element is of another kind.
internal fun JsonElement.queryMap(): JsonObject? = this as? JsonObject

internal fun JsonElement.queryArray(): JsonArray? = this as? JsonArray

// A JSON null gives null too, so that a field set to null takes its default.
internal fun JsonElement.queryContent(): JsonPrimitive? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }
