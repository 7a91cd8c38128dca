package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation for methods inside the action class to indicate to which
 * components they should be associated. This basically associates each method,
 * with a component long click listener.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnLongClickAction {
	// Read by reflection at runtime; a method may list several view ids, and each must exist.
	public int[] id();
}
