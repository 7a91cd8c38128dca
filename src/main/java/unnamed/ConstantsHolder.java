package unnamed;

/**
 * A non-instantiable holder class.
 * 
 */
public final class ConstantsHolder {

	/**
	 * Private constructor for a non-instantiable class.
	 */
	private ConstantsHolder() {
		// Private, so no instance is ever created; the class holds no state.
		super();
	}

}
