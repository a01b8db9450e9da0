/*
 * A reply wrapper holding a single UserActivityBean.
 */
package com.iflytek.uvoice.http.result.config;

import com.iflytek.domain.http.BaseResult;

public class UserActivityConfigResult extends BaseResult {
    public UserActivityBean userActivityConfig;
}
