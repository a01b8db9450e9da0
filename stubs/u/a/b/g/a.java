// Stand-in for greenDAO 3's org.greenrobot.greendao.database.Database under its obfuscated name
// u.a.b.g.a: the real interface.
package u.a.b.g;

public interface a extends org.greenrobot.greendao.database.Database {
}
