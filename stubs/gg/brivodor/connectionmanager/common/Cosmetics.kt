// Replacement for the network's cosmetic model (gg.brivodor.connectionmanager.common), written from the mod's calls.
package gg.brivodor.connectionmanager.common.model.cosmetics

data class Cosmetic(val id: String, val name: String)
