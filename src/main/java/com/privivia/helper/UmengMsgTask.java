package com.privivia.helper;

/**
 * Analytics: a message of the game, as an event of its own.
 */
class UmengMsgTask extends EventTask {
    UmengMsgTask(String msg) {
        // There are no values: the message itself is the event id.
        super(msg);
    }
}
