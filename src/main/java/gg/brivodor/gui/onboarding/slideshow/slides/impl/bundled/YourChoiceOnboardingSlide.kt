/*
 * Shows one card for each Experience value and a Next button. Mouse enter and leave change an
 * unselected card's header colour. A left click selects exactly that card and saves whether it was
 * the full experience to the config at once. The selected setter on Card is the only place that
 * sets the header colour for a selection, so the hover handlers leave selected cards alone. Next
 * moves the slideshow on whether or not a card was picked.
 */
package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.config.EssentialConfig
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.elementa.events.UIClickEvent
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.common.StyledButton
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow
import gg.brivodor.gui.onboarding.slideshow.slides.OnboardingSlide
import gg.brivodor.universal.USound
import gg.brivodor.util.animateColor
import gg.brivodor.vigilance.gui.VigilancePalette

/**
 * Two cards, one for each experience; the player picks one.
 */
class YourChoiceOnboardingSlide(onboardingSlideshow: OnboardingSlideshow) : OnboardingSlide(onboardingSlideshow, "Your Choice") {

    /**
     * Placed 10 % down the content area; its height is computed each layout by CentreHeight from
     * where its children end up.
     */
    private val centre by UIContainer().constrain {
        x = CenterConstraint()
        y = 10.percent()
        width = 100.percent()
        // For example, with the text's top at 60 and the card row's bottom at 210, the box is 150
        // px tall.
        height = basicHeightConstraint(CentreHeight(this@YourChoiceOnboardingSlide))
    } childOf container

    val yourChoiceText by UIText("It's your choice.", shadow = false).constrain {
        x = CenterConstraint()
        // A text scale of 2 draws the heading at twice the normal size.
        textScale = 2.pixels()
    } childOf centre

    val cardContainer by UIContainer().constrain {
        x = CenterConstraint()
        y = SiblingConstraint(20f)
        // Its width follows the two 130 px cards and the 10 px gaps between them.
        width = ChildBasedSizeConstraint(10f)
        height = 110.pixels()
    } childOf centre

    /**
     * Built in declaration order, so FULL is on the left and MINIMAL on the right.
     */
    val cards = Experience.values().map { Card(it) childOf cardContainer }

    init {
        for (card in cards) {
            // Each handler keeps a reference to its own card, so the handlers for one card never
            // touch the other.
            card.onMouseEnter(CardMouseEnter(card))
                .onMouseLeave(CardMouseLeave(card))
                .onMouseClick(CardLeftClick(this, card))
        }

        // The button is 16.5 % of the window wide, so it scales with the screen rather than with
        // the slide.
        StyledButton.onboarding("Next", NextButtonClick(onboardingSlideshow)).constrain {
            x = CenterConstraint()
            width = 16.5f.percentOfWindow()
            height = 27.pixels()
        } childOf buttonContainer
    }

    enum class Experience(val title: String, val description: String) {
        FULL("Full Experience", "Every feature is on: friends, chat, cosmetics and hosting worlds."),
        MINIMAL("Minimal Experience", "Features stay out of sight until you turn them on.")
    }

    /**
     * Fills the 110 px height of the card row; the header sits 10 px from the top and the
     * description 10 px below it.
     */
    inner class Card(val experience: Experience) : UIBlock(VigilancePalette.getDarkHighlight()) {
        val header = UIText(experience.title, shadow = false).constrain {
            x = CenterConstraint()
            y = 10.pixels()
            color = VigilancePalette.getDarkText().darker().toConstraint()
        } childOf this

        /** A selected card keeps a green header. */
        var selected = false
            set(value) {
                // The field is set before the animation so the hover handlers see the new state
                // straight away.
                field = value
                header.animateColor(if (value) EssentialPalette.ESSENTIAL_PUKE_GREEN else VigilancePalette.getDarkText().darker())
            }

        init {
            constrain {
                x = SiblingConstraint(10f)
                width = 130.pixels()
                height = 100.percent()
            }
            UIWrappedText(experience.description, shadow = false, centered = true).constrain {
                x = CenterConstraint()
                y = SiblingConstraint(10f)
                // 10 px narrower than the card, so the wrapped text keeps a 5 px margin on each
                // side.
                width = 100.percent() - 10.pixels()
            } childOf this
        }
    }

    /**
     * Implements the height as a function of component to float so it can be passed to
     * basicHeightConstraint.
     */
    internal class CentreHeight(
        private val slide: YourChoiceOnboardingSlide
    ) : (UIComponent) -> Float {
        override fun invoke(it: UIComponent): Float {
            // The height spans from the top of yourChoiceText to the bottom of cardContainer.
            return slide.cardContainer.getBottom() - slide.yourChoiceText.getTop()
        }
    }

    internal class CardMouseEnter(private val card: Card) :
        (UIComponent) -> Unit {
        override fun invoke(it: UIComponent) {
            // A selected card keeps its header colour, so only unselected cards turn green here.
            if (!card.selected) card.header.animateColor(EssentialPalette.ESSENTIAL_PUKE_GREEN)
        }
    }

    internal class CardMouseLeave(private val card: Card) :
        (UIComponent) -> Unit {
        override fun invoke(it: UIComponent) {
            // Returns an unselected header to the darker text colour; a selected one is left as it is.
            if (!card.selected) card.header.animateColor(VigilancePalette.getDarkText().darker())
        }
    }

    /**
     * The handlers are function objects, so each one can be passed straight to the component's
     * event methods.
     */
    class CardLeftClick(
        private val slide: YourChoiceOnboardingSlide,
        private val card: Card
    ) : (UIComponent, UIClickEvent) -> Unit {
        override fun invoke(it: UIComponent, event: UIClickEvent) {
            // Only the left mouse button (0) picks a card.
            if (event.mouseButton != 0) return

            USound.playButtonPress()

            // Exactly one card is selected: the clicked one.
            slide.cards.forEach { it.selected = it == card }

            // Only FULL sets the flag; choosing MINIMAL writes false.
            EssentialConfig.essentialFull = card.experience == Experience.FULL
            // The config is marked dirty before writeData so the choice is saved straight away.
            EssentialConfig.markDirty()
            EssentialConfig.writeData()
        }
    }

    internal class NextButtonClick(
        private val onboardingSlideshow: OnboardingSlideshow
    ) : () -> Unit {
        override fun invoke() {
            // Invoked by the Next button to move to the following slide.
            onboardingSlideshow.nextSlide()
        }
    }
}
