package gg.brivodor.data

import gg.brivodor.util.DataFile

/**
 * Whether the onboarding was finished and its terms accepted, kept in onboarding.properties.
 */
object OnboardingData {
    private val file = DataFile("onboarding.properties")
    private var acceptedTos = file.get("acceptedTos")?.toBoolean() ?: false

    @JvmStatic
    fun hasAcceptedTos() = acceptedTos

    fun setAcceptedTos() {
        acceptedTos = true
        file.save("acceptedTos" to true)
    }
}
