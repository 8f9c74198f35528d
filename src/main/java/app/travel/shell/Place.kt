package app.travel.shell

/** A place the weather top card follows: the name shown and its coordinates. */
data class Place(val name: String, val latitude: Double, val longitude: Double) {
    /** A name and coordinates on the globe. */
    val isValid: Boolean
        get() = name.isNotBlank() && latitude in -90.0..90.0 && longitude in -180.0..180.0

    fun label(): String = name
}
