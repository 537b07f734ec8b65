package com.elvano.bcore.module.tools;

/**
 * Target of the tools module's calls, resolved by name through ClassUtils.
 */
public class ToolsHandler {
    private static final ToolsHandler mInstance = new ToolsHandler();

    public static ToolsHandler getInstance() {
        return mInstance;
    }
}
