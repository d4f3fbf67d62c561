package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.elementa.UIComponent

internal class YourChoiceOnboardingSlideCentre21(
    private val slide: YourChoiceOnboardingSlide
) : (UIComponent) -> Float {
    override fun invoke(it: UIComponent): Float {
        // The height spans from the top of yourChoiceText to the bottom of cardContainer.
        return slide.cardContainer.getBottom() - slide.yourChoiceText.getTop()
    }
}
