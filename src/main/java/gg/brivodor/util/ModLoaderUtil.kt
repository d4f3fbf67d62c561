package gg.brivodor.util

import net.minecraftforge.fml.Loader

object ModLoaderUtil {
    /**
     * The names of the other loaded mods.
     */
    fun getLoadedPartnerModsNames() = Loader.instance().activeModList.filter { it.modId != "essential" }.map { it.name }
}
