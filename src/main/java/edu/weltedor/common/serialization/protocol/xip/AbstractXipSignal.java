/*
 * Base signal that carries a UUID identity. The UUID is assigned at random when the object is
 * built and can be replaced through setIdentification. Equality and hash code build on the ones
 * inherited from DefaultPropertiesSupport: two signals are equal only if the superclass says so,
 * their runtime classes match, and their UUIDs are equal or both null.
 */
package edu.weltedor.common.serialization.protocol.xip;

import edu.weltedor.common.lang.DefaultPropertiesSupport;

import java.util.UUID;

public class AbstractXipSignal extends DefaultPropertiesSupport implements XipSignal {
	private UUID uuid;
	
	public AbstractXipSignal(){
		this.uuid = UUID.randomUUID();
	}

	@Override
	public void setIdentification(UUID id) {
		this.uuid = id;
	}

	@Override
	public UUID getIdentification() {
		return this.uuid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractXipSignal other = (AbstractXipSignal) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

}
