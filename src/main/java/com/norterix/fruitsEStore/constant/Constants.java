/*
 * Holds string constants shared across the app; as interface fields they are implicitly public,
 * static and final.
 */
package com.norterix.fruitsEStore.constant;

public interface Constants {

    String WECHAT_APPID = "YOUR_WECHAT_APPID";

    String INTENT_WEB_TITLE = "INTENT_WEB_TITLE";

    String INTENT_WEB_URL = "INTENT_WEB_URL";

    /**
     * 搜索历史
     */
    String SEARCHHIS = "SEARCH_HIS";
}
