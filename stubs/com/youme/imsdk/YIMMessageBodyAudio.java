// Stand-in for the YouMe IM SDK (not served here): the body of a voice message, with its local file.
package com.youme.imsdk;

public class YIMMessageBodyAudio {
    private final String text;
    private final int audioTime;
    final String path;

    YIMMessageBodyAudio(String text, int audioTime, String path) {
        this.text = text;
        this.audioTime = audioTime;
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public int getAudioTime() {
        return audioTime;
    }
}
