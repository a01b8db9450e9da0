// Stand-in for XXPermissions' Permission under its obfuscated name k.i.a.l_2, with
// Permission.Group.STORAGE as l_2.a.a.
package k.i.a;

public final class l_2 {
    private l_2() {
    }

    public static final class a {
        public static final String[] a = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        private a() {
        }
    }
}
