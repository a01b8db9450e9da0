/*
 * Value holder for a server reply: the code, a description and the result data as a string, set by
 * the constructor and read through getters.
 */
package com.iflytek.account.entity;

public class Response {
    public String code;   // 返回码：000000 响应成功；其他额为错误
    public String desc;    // 描述信息
    public String data;    // 响应结果

    /**
     * Stores the arguments as given; null values are kept and print as null in toString.
     */
    public Response (String code, String desc, String data) {
        this.code = code;
        this.desc = desc;
        this.data = data;
    }


    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
