/*
 * Returns a random UUID as 32 hexadecimal characters with the hyphens removed.
 */
package com.iflytek.common.util;

import java.util.UUID;

/**
 * UUID 工具类
 */
public class UuidUtils {

    /**
     * 随机获取UUID
     */
    public static String randomUuid(){
        return UUID.randomUUID().toString().replace("-", "");
    }
}
