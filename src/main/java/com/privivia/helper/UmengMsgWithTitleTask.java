package com.privivia.helper;

/**
 * Analytics: a message with its title: the event is the key.
 */
class UmengMsgWithTitleTask extends EventTask {
    UmengMsgWithTitleTask(String key, String value) {
        // Key "level" with value "3" gives event level with value=3.
        super(key, "value", value);
    }
}
