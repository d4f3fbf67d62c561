/*
 * Builds the welcome slide of the onboarding slideshow. It makes a centred column holding a title,
 * a large diamond glyph and a wrapped description. It also adds a Next button to the shared button
 * area, which moves the slideshow on. All parts are created once in the constructor and attached
 * to containers that the OnboardingSlide base supplies.
 */
package gg.brivodor.gui.onboarding.slideshow.slides.impl.standalone

import gg.brivodor.elementa.components.*
import gg.brivodor.elementa.constraints.*
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.common.StyledButton
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow
import gg.brivodor.gui.onboarding.slideshow.slides.OnboardingSlide
import gg.brivodor.vigilance.gui.VigilancePalette

class WelcomeOnboardingSlide(onboardingSlideshow: OnboardingSlideshow) : OnboardingSlide(onboardingSlideshow, "Welcome") {

    /**
     * The column sits about a third of the way down and is 25 pixels wider than the slide
     * container, so the description can run past the container's edges. Its height follows its
     * children.
     */
    private val centre by UIContainer().constrain {
        x = CenterConstraint()
        y = 34.percent()

        height = ChildBasedSizeConstraint(10f)

        width = 100.percent() + 25.pixels()
    } childOf container

    init {
        UIText("§fWelcome to §r  ESSENTIAL", shadow = false).constrain {
            y = 0.pixels()
            x = CenterConstraint()
            textScale = 2f.pixels()
            color = EssentialPalette.ESSENTIAL_PUKE_GREEN.toConstraint()
        } childOf centre

        UIText("◆", shadow = false).constrain {
            // The glyph is placed 10 pixels above the title's top at double the title's scale, so
            // the two overlap instead of stacking.
            y = (-10).pixels()
            x = CenterConstraint() + 2.pixels()
            textScale = 4f.pixels()
            color = EssentialPalette.ESSENTIAL_PUKE_GREEN.toConstraint()
        } childOf centre
        UIWrappedText(
            "Essential is a non-intrusive, quality of life\nmod that aims to improve your Minecraft\nplaying and social experience.",
            shadow = false,
            centered = true,
            lineSpacing = 13f,
        ).constrain {
            x = CenterConstraint()
            // The gap is measured from the sibling added just before, the diamond, so the 33
            // pixels start below the glyph, not the title.
            y = SiblingConstraint(33f)
            width = 100.percent()
            textScale = 1.8f.pixels()
            color = VigilancePalette.getMidText().toConstraint()
        } childOf centre

        StyledButton.onboarding("Next") {
            onboardingSlideshow.nextSlide()
        }.constrain {
            x = CenterConstraint()
            width = 16.5f.percentOfWindow()
            height = 27.pixels()
        } childOf buttonContainer
    }
}
