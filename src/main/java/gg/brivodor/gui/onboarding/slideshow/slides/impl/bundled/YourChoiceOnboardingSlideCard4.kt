package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.elementa.UIComponent
import gg.brivodor.util.animateColor

internal class YourChoiceOnboardingSlideCard4(
    private val card: YourChoiceOnboardingSlide.Card,
    private val slide: YourChoiceOnboardingSlide
) : (UIComponent) -> Unit {
    override fun invoke(it: UIComponent) {
        // A selected card keeps its header colour, so only unselected cards turn green here.
        if (!card.selected) card.header.animateColor(slide.green)
    }
}
