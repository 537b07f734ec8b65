// Stand-in for the YouMe voice SDK (not served here): a type a callback names; left empty.
package com.youme.voiceengine;

public class MemberChange {
}
