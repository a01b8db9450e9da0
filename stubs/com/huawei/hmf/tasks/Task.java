// Stand-in for the HMS task library's Task: the outcome of an HMS call (a() is isSuccessful in
// the app's obfuscated build).
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract boolean a();

    public abstract TResult getResult();

    public abstract Exception getException();
}
