/*
 * Abstract base for onboarding screens: a full-window dark backdrop, plus a centered container
 * that subclasses fill.
 */
package gg.brivodor.gui.onboarding

import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.WindowScreen
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.dsl.*
import gg.brivodor.util.GuiUtil
import gg.brivodor.vigilance.gui.VigilancePalette

abstract class OnboardingScreen : WindowScreen(
    ElementaVersion.V1,
    newGuiScale = GuiUtil.getGuiScale()
) {
    /**
     * Runs before the container initializer below, so the backdrop is added to the window first.
     */
    init {
        UIBlock(VigilancePalette.darkBackground).constrain {
            width = 100.percent()
            height = 100.percent()
        } childOf window
    }

    protected val container by UIContainer().constrain {
        x = 25.percent()
        y = 5.percent()
        width = 50.percent()
        height = 90.percent()
    } childOf window

    /**
     * Re-reads the scale from GuiUtil before super applies it, so changed settings take effect.
     */
    override fun updateGuiScale() {
        setNewGuiScale(GuiUtil.getGuiScale())
        super.updateGuiScale()
    }
}
