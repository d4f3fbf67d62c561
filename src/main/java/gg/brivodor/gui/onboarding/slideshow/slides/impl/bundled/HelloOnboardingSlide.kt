/*
 * Builds the "Welcome" slide of the onboarding slideshow. Text lines are stacked with sibling
 * constraints inside a centred container whose height follows its children. The lines greet the
 * user, list the loaded partner mods, and describe Essential, with a small diamond drawn over the
 * Essential text. A Next button in the slideshow's button container advances to the following
 * slide.
 */
package gg.brivodor.gui.onboarding.slideshow.slides.impl.bundled

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.percentOfWindow
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.common.StyledButton
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow
import gg.brivodor.gui.onboarding.slideshow.slides.OnboardingSlide
import gg.brivodor.handlers.OnlineIndicator
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.util.ModLoaderUtil
import gg.brivodor.vigilance.gui.VigilancePalette

class HelloOnboardingSlide(onboardingSlideshow: OnboardingSlideshow) : OnboardingSlide(onboardingSlideshow, "Welcome") {

    /**
     * Every text line below is a child of this container, so its height tracks them and each
     * SiblingConstraint gap is measured from the line before.
     */
    private val centre by UIContainer().constrain {
        x = CenterConstraint()
        y = 16.percent()
        height = ChildBasedSizeConstraint(10f)
        width = 100.percentOfWindow()
    } childOf container

    init {
        // Hello line
        UIText("Hello. Thank you for installing...", shadow = false).constrain {
            x = CenterConstraint()
            color = VigilancePalette.getDarkText().toConstraint()
            textScale = 2.pixels()
        } childOf centre

        // Mods line
        val loadedPartnerModsNames = ModLoaderUtil.getLoadedPartnerModsNames().sorted()
        var modText = ""
        // Joins the sorted names. Three names A, B, C give "A, B, and C". Two names give "A and
        // B", because the separator is a space and "and " is added before the last name. One name
        // gives just "A".
        for (index in loadedPartnerModsNames.indices) {
            if (index != 0) {
                modText += if (loadedPartnerModsNames.size > 2) ", " else " "
                if (index == loadedPartnerModsNames.size - 1) modText += "and "
            }
            modText += loadedPartnerModsNames[index]
        }
        // With no partner mods loaded, the line reads "Essential.".
        if (modText.isEmpty()) {
            modText = "Essential"
        }

        // Zero or one name gives "this mod", so the singular also covers the fallback case.
        val theseMods = if (loadedPartnerModsNames.size > 1) "these mods" else "this mod"

        // The box is 78 pixels tall with trimText on, so a long list is cut to fit and ends with "
        // and more...".
        UIWrappedText(modText + ".", shadow = false, centered = true, trimText = true, lineSpacing = 13f, trimmedTextSuffix = " and more...").constrain {
            y = SiblingConstraint(30f)
            x = CenterConstraint()
            width = 55.percent()
            height = 78.pixels()
            textScale = 2.pixels()
        } childOf centre

        // lines about Essential
        val installText = UIWrappedText("""
                By installing ${theseMods} you also
                got access to   ESSENTIAL.
                """.trimIndent(), shadow = false, centered = true, lineSpacing = 13f).constrain {
            y = SiblingConstraint(26f)
            x = CenterConstraint()
            width = 100.percent()
            textScale = 2.pixels()
            color = EssentialPalette.ESSENTIAL_PUKE_GREEN.toConstraint()
        } childOf centre

        // The diamond is placed relative to installText, 27 pixels down and 11 pixels right of its
        // centre. Rewording or rescaling that text means rechecking these offsets.
        DiamondComponent(13).constrain {
            y = 27.pixels()
            x = CenterConstraint() + 11.pixels()
            color = EssentialPalette.ESSENTIAL_PUKE_GREEN.toConstraint()
        } childOf installText

        UIWrappedText("""
                Essential supports the makers behind
                ${theseMods} by giving them a share
                of cosmetic sales.
            """.trimIndent(), shadow = false, centered = true, lineSpacing = 13f).constrain {
            y = SiblingConstraint(23f)
            x = CenterConstraint()
            width = 100.percent()
            textScale = 2.pixels()
            color = EssentialPalette.ESSENTIAL_PUKE_GREEN.toConstraint()
        } childOf centre

        //"Next Button"
        StyledButton.onboarding("Next") {
            // Uses the slideshow passed to the constructor, the same one given to the superclass.
            onboardingSlideshow.nextSlide()
        }.constrain {
            x = CenterConstraint()
            // The width is a share of the window, not of buttonContainer, so the button scales
            // with the screen.
            width = 16.5f.percentOfWindow()
            height = 27.pixels()
        } childOf buttonContainer
    }

    // Draws a diamond of the given pixel width in this component's colour
    class DiamondComponent(val diamondWidth: Int) : UIComponent() {
        override fun draw(matrixStack: UMatrixStack) {
            // Translating to the component's corner first lets the diamond be drawn from the local
            // origin. The push/pop pair keeps the transform from leaking into later drawing.
            val left = getLeft()
            val top = getTop()
            matrixStack.push()
            matrixStack.translate(left, top, 0f)
            // Maps 6.5 diamond units onto diamondWidth pixels, e.g. 13 gives scale 2. A z scale of
            // 0 keeps it flat.
            matrixStack.scale(diamondWidth / 6.5f, diamondWidth / 6.5f, 0f)
            // The fill colour comes from the color constraint set by the caller.
            OnlineIndicator.drawDiamond(matrixStack, 6, 3f, 3f, getColor().rgb)
            matrixStack.pop()
            // Runs after pop, so any children draw untransformed and on top of the diamond.
            super.draw(matrixStack)
        }
    }
}
