// Stand-in for PermissionsDispatcher's GrantableRequest: a pending permission-needing call that can
// ask again (proceed), give up (cancel) or run once the permission is granted (grant).
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
