// Stand-in for PermissionsDispatcher's @RuntimePermissions: marks a class whose permission-needing
// methods go through its *PermissionsDispatcher class. Those are written by hand in this project.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
