// Stand-in for the HMS task library's ExecuteResult: a task callback that can be cancelled.
package com.huawei.hmf.tasks;

public interface ExecuteResult<TResult> {
    void cancel();
}
