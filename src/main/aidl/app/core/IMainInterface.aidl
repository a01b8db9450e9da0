package app.core;

// The main service's key/value store as a binder interface: each call names a store by number and
// a key; getters also take the value to return when the key is absent. Debian's aidl makes the Java
// interface with its Stub (service side) and Proxy (build-tools/prepare.sh).
interface IMainInterface {
    boolean getBoolean(int store, String key, boolean value);
    void setBoolean(int store, String key, boolean value);
    int getInt(int store, String key, int value);
    void setInt(int store, String key, int value);
    long getLong(int store, String key, long value);
    void setLong(int store, String key, long value);
    float getFloat(int store, String key, float value);
    void setFloat(int store, String key, float value);
    double getDouble(int store, String key, double value);
    void setDouble(int store, String key, double value);
    String getString(int store, String key, String value);
    void setString(int store, String key, String value);
    void remove(int store, String key);
}
