// Stand-in for Minecraft's vertex formats (a host program, not rebuilt).
package net.minecraft.client.renderer.vertex

import net.minecraft.client.renderer.VertexFormat

object DefaultVertexFormats {
    @JvmField val field_181707_g = VertexFormat()
}
