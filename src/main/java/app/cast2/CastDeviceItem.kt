/*
 * Holds one cast target as a value object: equals and hashCode both combine id, name and device
 * type, so two items match only when all three agree. toString prints the same three fields.
 */
package app.cast2

class CastDeviceItem<Identifier : Any> constructor(
    val id: Identifier,
    val name: String,
    private val type: DeviceType
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CastDeviceItem<*>) return false
        if (id != other.id) return false
        if (name != other.name) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "CastDevice(id=$id, name=$name, type=$type)"
    }

    companion object {

    }

    /**
     * Each device type carries the label used for analytics.
     */
    enum class DeviceType constructor(val analyticsName: String) {
        CHROMECAST("chromecast")
    }
}
