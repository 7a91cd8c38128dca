package unnamed;

import java.io.Serializable;

/**
 * The marker interface for serializable entities.
 * 
 */
public interface SerializableMarker extends Serializable {

}
