/*
 * Splits a full-size slide into a content area and a 27 px button bar pinned to its bottom edge.
 */
package gg.brivodor.gui.onboarding.slideshow.slides

import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow

/**
 * A slide: its content goes in [container], its buttons in [buttonContainer] at the bottom.
 */
abstract class OnboardingSlide(val onboardingSlideshow: OnboardingSlideshow, val title: String) : UIContainer() {
    val container by UIContainer().constrain {
        width = 100.percent()
        // Takes 40 px off the bottom, which keeps the content clear of the 27 px button bar.
        height = 100.percent() - 40.pixels()
    } childOf this

    val buttonContainer by UIContainer().constrain {
        // Opposite-side alignment with 0 px anchors the bar to the slide's bottom edge.
        y = 0.pixels(true)
        width = 100.percent()
        height = 27.pixels()
    } childOf this

    init {
        constrain {
            width = 100.percent()
            height = 100.percent()
        }
    }
}
