/*
 * Holds the language value that CommonInterceptor adds to rewritten POST forms.
 */
package com.norterix.fruitsEStore.http;

/**
 *
 * 请求常量封装
 */

public interface HttpConstant {
    String LANGUAGE = "zh";


}
