// Replacement for the network's relationship enums (com.sparkuniverse.toolbox), written from the mod's calls.
package com.sparkuniverse.toolbox.relationships.enums

/** NEUTRAL ends a relationship. */
enum class RelationshipType { FRIENDS, BLOCKED, NEUTRAL }

enum class RelationshipState { PENDING, VERIFIED }
