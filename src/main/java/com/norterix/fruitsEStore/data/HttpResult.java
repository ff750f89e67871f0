package com.norterix.fruitsEStore.data;

/**
 * A reply whose data is of type T: {"code":200,"message":"...","data":{...}}.
 */
public class HttpResult<T> extends BaseInfo {

    private T data;

    public T getData() {
        return data;
    }
}
