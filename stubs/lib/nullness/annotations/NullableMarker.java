// Plain stand-in for the nullness annotation NullableMarker: marks a parameter that may be null.
package lib.nullness.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface NullableMarker {
}
