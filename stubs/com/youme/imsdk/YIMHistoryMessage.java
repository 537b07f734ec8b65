// Stand-in for the YouMe IM SDK (not served here): a type a callback names; left empty.
package com.youme.imsdk;

public class YIMHistoryMessage {
}
