// Stand-in for the YouMe IM SDK (not served here): the body of a text message.
package com.youme.imsdk;

public class YIMMessageBodyText {
    private final String content;

    YIMMessageBodyText(String content) {
        this.content = content;
    }

    public String getMessageContent() {
        return content;
    }
}
