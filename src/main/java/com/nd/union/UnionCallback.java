/*
 * Carries a result code and data, plus a message that the answering side sets before it calls
 * callback.
 */
package com.nd.union;

/**
 * 统一SDK回调，结果码与UnionStateCode一致；完成请求的一方在callback之前设置说明文字
 */
public abstract class UnionCallback<T> {

    private String message;

    public abstract void callback(int code, T data);

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
