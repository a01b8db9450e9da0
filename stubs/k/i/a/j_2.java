// Stand-in for XXPermissions' OnPermissionCallback under its obfuscated name k.i.a.j_2
// (a = onDenied, b = onGranted).
package k.i.a;

import java.util.List;

public interface j_2 {
    /** The denied permissions; never = one of them may not be asked for again. */
    void a(List<String> denied, boolean never);

    /** The granted permissions; all = every one asked for was granted. */
    void b(List<String> granted, boolean all);
}
