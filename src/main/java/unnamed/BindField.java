/*
 * Runtime-retained marker annotation for fields; SwipeActionListener puts it on its
 * SetTimerFragment field.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindField {

}
