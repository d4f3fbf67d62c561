// Stand-in for the settings toolkit's switch (gg.brivodor.vigilance): a left click toggles it; its label says on or off.
package gg.brivodor.vigilance.gui.settings

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels

class SwitchComponent(private var enabled: Boolean) : UIComponent() {
    private var listener: (Any?) -> Unit = {}
    private val label = UIText().constrain { x = CenterConstraint(); y = CenterConstraint() } childOf this

    init {
        constrain { width = 20.pixels(); height = 10.pixels() }
        // In Vigilance itself the switch shows a sliding knob instead of on or off text.
        label.setText(if (enabled) "on" else "off")
        onMouseClick {
            if (it.mouseButton == 0) {
                enabled = !enabled
                label.setText(if (enabled) "on" else "off")
                listener(enabled)
            }
        }
    }

    fun onValueChange(listener: (Any?) -> Unit) { this.listener = listener }
}
