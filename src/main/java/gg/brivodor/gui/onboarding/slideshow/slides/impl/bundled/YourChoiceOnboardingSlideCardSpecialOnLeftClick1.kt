package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.config.EssentialConfig
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.events.UIClickEvent
import gg.brivodor.universal.USound

class YourChoiceOnboardingSlideCardSpecialOnLeftClick1(
    private val slide: YourChoiceOnboardingSlide,
    private val card: YourChoiceOnboardingSlide.Card
) : (UIComponent, UIClickEvent) -> Unit {
    override fun invoke(it: UIComponent, event: UIClickEvent) {
        // Only the left mouse button (0) picks a card.
        if (event.mouseButton != 0) return

        USound.playButtonPress()

        // Exactly one card is selected: the clicked one.
        slide.cards.forEach { it.selected = it == card }

        EssentialConfig.essentialFull = card.experience == YourChoiceOnboardingSlide.Experience.FULL
        // The config is marked dirty before writeData so the choice is saved straight away.
        EssentialConfig.markDirty()
        EssentialConfig.writeData()
    }
}
