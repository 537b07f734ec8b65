package com.elvano.bcore.base;

/**
 * Receives every result a module produces.
 */
public interface OnModuleListener {
    void onModuleResult(String moduleName, String funcName, String result);
}
