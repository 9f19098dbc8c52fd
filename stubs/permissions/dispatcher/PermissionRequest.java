// A small stand-in for PermissionsDispatcher (permissions.dispatcher) written for this project,
// only the members the project calls.
package permissions.dispatcher;

/**
 * Handed to an @OnShowRationale method: proceed() asks the system, cancel() reports a denial.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
