// Stand-in for PermissionsDispatcher's @NeedsPermission: marks a method that needs the permissions.
// The project's *PermissionsDispatcher classes are written by hand, so no processor reads it.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
