// Stand-in for Minecraft's render state (a host program, not rebuilt): calls are accepted and do nothing.
package net.minecraft.client.renderer

object GlStateManager {
    @JvmStatic fun func_179112_b(srcFactor: Int, dstFactor: Int) {}
}

class VertexFormat
