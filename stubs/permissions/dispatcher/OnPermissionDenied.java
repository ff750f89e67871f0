// Stand-in for PermissionsDispatcher's @OnPermissionDenied: marks the method called when the permissions are denied.
// The project's *PermissionsDispatcher classes are written by hand, so no processor reads it.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
