/*
 * A singleton (Int) -> Unit callback whose invoke ignores its argument.
 */
package gg.brivodor.gui.sps

internal object DropDownOnValueChangeListener : (Int) -> Unit {
    override fun invoke(it: Int) {

    }
}
