package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.elementa.UIComponent
import gg.brivodor.util.animateColor
import gg.brivodor.vigilance.gui.VigilancePalette

internal class YourChoiceOnboardingSlideCard5(private val card: YourChoiceOnboardingSlide.Card) :
    (UIComponent) -> Unit {
    override fun invoke(it: UIComponent) {
        // Returns an unselected header to the darker text colour; a selected one is left as it is.
        if (!card.selected) card.header.animateColor(VigilancePalette.getDarkText().darker())
    }
}
