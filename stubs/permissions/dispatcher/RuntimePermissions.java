// A small stand-in for PermissionsDispatcher (permissions.dispatcher) written for this project,
// only the members the project calls.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose permission-annotated methods are reached through a
 * &lt;Class&gt;PermissionsDispatcher helper.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
