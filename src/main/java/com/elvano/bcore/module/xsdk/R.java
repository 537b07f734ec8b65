package com.elvano.bcore.module.xsdk;

public final class R {
    private R() {
    }
}
