package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow

internal class YourChoiceOnboardingSlideNextButton2(
    private val onboardingSlideshow: OnboardingSlideshow
) : () -> Unit {
    override fun invoke() {
        // Invoked by the Next button to move to the following slide.
        onboardingSlideshow.nextSlide()
    }
}
