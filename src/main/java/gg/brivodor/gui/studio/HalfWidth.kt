/*
 * Function object returning half the width that the held constraints report, regardless of
 * component.
 */
package gg.brivodor.gui.studio

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.UIConstraints

private class HalfWidth(val constraints: UIConstraints) : (UIComponent) -> Float {
    /**
     * The argument is unused; a reported width of 300 yields 150.
     */
    override fun invoke(it: UIComponent) = constraints.getWidth() / 2
}
