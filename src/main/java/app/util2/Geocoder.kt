/*
 * Wraps the platform reverse geocoder to turn a coordinate or map camera position into an address,
 * a country code or a display label. findAddress feeds every public method. labelForCamera picks a
 * label builder by zoom, and the private label helpers fall back through address fields until one
 * is non-null, ending in "N/A".
 */
package app.util2

import android.content.Context
import android.location.Address
import com.dalrera.airmapsdk.models.Coordinate
import com.mapbox.mapboxsdk.camera.CameraPosition
import m.a.a_2
import java.io.IOException

class Geocoder(context: Context) {
    private val geocoder = android.location.Geocoder(context)

    fun findAddress(lat: Double, lng: Double): Address? {
        // try 3 times
        repeat(3) {
            try {
                // The return leaves findAddress from inside the inline repeat, so a further
                // attempt runs only after an IOException; other exceptions propagate, and an empty
                // result list gives null.
                return geocoder.getFromLocation(lat, lng, 1).firstOrNull()
            } catch (e: IOException) {
                a_2.d(e, "Geocoder failed. Probably no Internet connection")
            }
        }

        return null
    }

    private fun cityLabel(address: Address): String {
        val name = address.locality
            ?: address.subLocality
            ?: address.subAdminArea
            ?: address.featureName
        val adminArea = adminAreaLabel(address)

        // A locality X with admin area Y gives "X, Y"; with no usable name, only the admin area
        // label is returned.
        return if (!name.isNullOrEmpty()) "$name, $adminArea" else adminArea
    }

    fun countryCodeOf(coordinate: Coordinate): String? {
        return findAddress(coordinate.a(), coordinate.b())?.countryCode
    }

    private fun countryLabel(address: Address): String {
        return address.countryName ?: address.adminArea ?: address.featureName ?: "N/A"
    }

    private fun localityLabel(address: Address): String {
        val name = address.locality
            ?: address.subAdminArea
            ?: address.adminArea
            ?: address.featureName
        val adminArea = adminAreaLabel(address)

        return if (!name.isNullOrEmpty()) "$name, $adminArea" else adminArea
    }

    private fun adminAreaLabel(address: Address): String {
        return address.adminArea ?: address.countryName ?: "N/A"
    }

    fun labelForCoordinate(coordinate: Coordinate): String {
        val position = CameraPosition.Builder().target(coordinate.g()).f(15.0).build()
        return labelForCamera(position)
    }

    fun labelForCamera(cameraPosition: CameraPosition): String {
        val address =
            findAddress(cameraPosition.target.b(), cameraPosition.target.c())
        return if (address != null) {
            // The thresholds are strict: zoom 15 gives the city label, 14 and 10 the locality
            // label, 8 the admin area, and 7 or below the country.
            when {
                cameraPosition.zoom > 14 ->
                    cityLabel(address)
                cameraPosition.zoom > 9 ->
                    localityLabel(address)
                cameraPosition.zoom > 7 ->
                    adminAreaLabel(address)
                else ->
                    countryLabel(address)
            }
        } else null ?: "N/A"
    }
}
