// Stand-in for the FlycoTabLayout tab entity type under the app's short name k.f.a.a.a
// (com.flyco.tablayout.listener.CustomTabEntity, not served here): the type of the app's tab
// entries; no member of it is called.
package k.f.a.a;

public interface a {
}
