// Stand-in for the UI toolkit's colour and pixel helpers (gg.brivodor.elementa).
package gg.brivodor.elementa.utils

import java.awt.Color
import kotlin.math.round

fun Color.withAlpha(alpha: Int) = Color(red, green, blue, alpha)
fun Color.invisible() = withAlpha(0)
fun Float.roundToRealPixels() = round(this)
