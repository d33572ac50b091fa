package edu.weltedor.common.lang;

import java.util.UUID;

/**
 * An object identified by a UUID.
 */
public interface Identifiable {
	public void setIdentification(UUID id);
	public UUID getIdentification();
}
