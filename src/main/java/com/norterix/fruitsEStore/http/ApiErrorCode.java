package com.norterix.fruitsEStore.http;

public interface ApiErrorCode {
    int ERROR_CLIENT_AUTHORIZED = 0;// APP客户端没有权限

    int SUCCUSE_CLIENT = 200;//正确的返回码
    int SUCCUSE_CLIENT1 = 600;//正确的返回码

    int UNKNOWN = 1000;//未知错误
    int PARSE_ERROR = 1001;//解析错误
    int NETWORD_ERROR = 1002;//网络错误
    int HTTP_ERROR = 1003;//协议出错


}
