/*
 * Signal type that adds nothing beyond the Identifiable contract it extends.
 */
package edu.weltedor.common.serialization.protocol.xip;

import edu.weltedor.common.lang.Identifiable;

public interface XipSignal extends Identifiable {

}
