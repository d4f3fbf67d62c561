/*
 * Steps through a fixed list of slide constructors, building each slide only when it is reached
 * and putting it in the screen's container in place of the one before. When the index passes the
 * end, nextSlide records that the terms were accepted and closes the screen. Each slide moves the
 * show on by calling nextSlide.
 */
package gg.brivodor.gui.onboarding.slideshow

import gg.brivodor.data.OnboardingData
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.gui.onboarding.OnboardingScreen
import gg.brivodor.gui.onboarding.slideshow.slides.OnboardingSlide
import gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled.HelloOnboardingSlide
import gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled.YourChoiceOnboardingSlide
import gg.brivodor.gui.onboarding.slideshow.slides.impl.standalone.WelcomeOnboardingSlide
import gg.brivodor.universal.UScreen

/**
 * Shows the slides one after another. Past the last one the terms count as accepted and the
 * slideshow closes.
 */
class OnboardingSlideshow : OnboardingScreen() {
    private val slides: List<(OnboardingSlideshow) -> OnboardingSlide> = listOf(::WelcomeOnboardingSlide, ::HelloOnboardingSlide, ::YourChoiceOnboardingSlide)
    /**
     * Starts at -1 so the call in init moves to slide 0.
     */
    private var index = -1
    private var slide: OnboardingSlide? = null

    init {
        nextSlide()
    }

    fun nextSlide() {
        slide?.let { container.removeChild(it) }
        // With three slides, the fourth call makes index 3, which takes the closing branch; no new
        // slide is built.
        index++
        if (index >= slides.size) {
            OnboardingData.setAcceptedTos()
            UScreen.displayScreen(null)
            return
        }
        slide = slides[index](this) childOf container
    }
}
