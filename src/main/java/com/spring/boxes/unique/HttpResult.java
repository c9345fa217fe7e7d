/*
 * Wraps an API reply as a numeric code, a message and a payload: success gives code 200 with
 * message "success", and failure gives code 500 with no data.
 */
package com.spring.boxes.unique;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 接口统一返回结果
 */
@Data
@AllArgsConstructor
public class HttpResult<T> {

    public static final int SUCCESS = 200;

    public static final int FAILURE = 500;

    private int code;

    private String message;

    private T data;

    public static <T> HttpResult<T> success(T data) {
        return new HttpResult<>(SUCCESS, "success", data);
    }

    public static <T> HttpResult<T> failure(String message) {
        return new HttpResult<>(FAILURE, message, null);
    }
}
