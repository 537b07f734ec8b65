package com.elvano.bcore.module.stat;

import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;

/**
 * Internal stats events. There is no stats server here, so each event is only logged.
 */
public class StatsInternal {

    private StatsInternal() {

    }

    public static StatsInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final StatsInternal mInstance = new StatsInternal();
    }

    public void report(String event, String desc, String extra, HashMap<String, String> data) {
        BCoreLog.i("stats " + event + " desc:" + desc + " extra:" + extra + " data:" + data);
    }
}
