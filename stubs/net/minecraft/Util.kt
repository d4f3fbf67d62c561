// Stand-in for Minecraft's resource names (a host program, not rebuilt).
package net.minecraft.util

data class ResourceLocation(val path: String)
