package unnamed;

import java.io.Serializable;

/**
 * The base class for serializable entities.
 *
 */
public class SerializableBase implements Serializable {

    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 7162717792909680072L;

    /**
     * Default constructor.
     */
    public SerializableBase() {
        // Nothing to initialize; the fixed serialVersionUID keeps serialized subclasses
        // compatible.
        super();
    }

}
