// Stand-in for the UI toolkit's click event (gg.brivodor.elementa).
package gg.brivodor.elementa.events

import gg.brivodor.elementa.UIComponent

class UIClickEvent(val absoluteX: Float, val absoluteY: Float, val mouseButton: Int, val target: UIComponent) {
    var propagationStopped = false
        private set

    fun stopPropagation() { propagationStopped = true }
}
