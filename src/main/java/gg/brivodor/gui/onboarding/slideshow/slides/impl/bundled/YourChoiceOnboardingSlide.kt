package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.common.StyledButton
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow
import gg.brivodor.gui.onboarding.slideshow.slides.OnboardingSlide
import gg.brivodor.util.animateColor
import gg.brivodor.vigilance.gui.VigilancePalette
import java.awt.Color

/**
 * Two cards, one for each experience; the player picks one.
 */
class YourChoiceOnboardingSlide(onboardingSlideshow: OnboardingSlideshow) : OnboardingSlide(onboardingSlideshow, "Your Choice") {

    val green = Color(43, 197, 83)

    private val centre by UIContainer().constrain {
        x = CenterConstraint()
        y = 10.percent()
        width = 100.percent()
        height = basicHeightConstraint(YourChoiceOnboardingSlideCentre21(this@YourChoiceOnboardingSlide))
    } childOf container

    val yourChoiceText by UIText("It's your choice.", shadow = false).constrain {
        x = CenterConstraint()
        textScale = 2.pixels()
    } childOf centre

    val cardContainer by UIContainer().constrain {
        x = CenterConstraint()
        y = SiblingConstraint(20f)
        width = ChildBasedSizeConstraint(10f)
        height = 110.pixels()
    } childOf centre

    val cards = Experience.values().map { Card(it) childOf cardContainer }

    init {
        for (card in cards) {
            card.onMouseEnter(YourChoiceOnboardingSlideCard4(card, this))
                .onMouseLeave(YourChoiceOnboardingSlideCard5(card))
                .onMouseClick(YourChoiceOnboardingSlideCardSpecialOnLeftClick1(this, card))
        }

        StyledButton.onboarding("Next", YourChoiceOnboardingSlideNextButton2(onboardingSlideshow)).constrain {
            x = CenterConstraint()
            width = 16.5f.percentOfWindow()
            height = 27.pixels()
        } childOf buttonContainer
    }

    enum class Experience(val title: String, val description: String) {
        FULL("Full Experience", "Every feature is on: friends, chat, cosmetics and hosting worlds."),
        MINIMAL("Minimal Experience", "Features stay out of sight until you turn them on.")
    }

    inner class Card(val experience: Experience) : UIBlock(VigilancePalette.getDarkHighlight()) {
        val header = UIText(experience.title, shadow = false).constrain {
            x = CenterConstraint()
            y = 10.pixels()
            color = VigilancePalette.getDarkText().darker().toConstraint()
        } childOf this

        /** A selected card keeps a green header. */
        var selected = false
            set(value) {
                field = value
                header.animateColor(if (value) green else VigilancePalette.getDarkText().darker())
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
                width = 100.percent() - 10.pixels()
            } childOf this
        }
    }
}
