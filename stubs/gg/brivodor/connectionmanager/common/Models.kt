// Replacement for the network's relationship model (gg.brivodor.connectionmanager.common), written from the mod's calls.
package gg.brivodor.connectionmanager.common.model.relationships

import com.sparkuniverse.toolbox.relationships.enums.RelationshipState
import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import java.util.UUID

data class Relationship(val senderUuid: UUID, val targetUuid: UUID, val type: RelationshipType, val state: RelationshipState)
