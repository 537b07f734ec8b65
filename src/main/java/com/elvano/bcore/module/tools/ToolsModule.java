/*
 * Lazily created singleton module named "tools". It forwards named function calls through
 * ClassUtils.invoke to the ToolsHandler instance, and returns null with a warning until the module
 * reports it is initialised.
 */
package com.elvano.bcore.module.tools;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class ToolsModule extends BCoreModule {

    private ToolsModule() {

    }

    public static final ToolsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        if (isInit()) {
            return ClassUtils.invoke(ToolsHandler.getInstance(), "tools", funcName, params);
        } else {
            BCoreLog.w("tool module uninit, please init");
            return null;
        }
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization guarantees there is only one.
     */
    private static class InstanceImpl {
        private static final ToolsModule mInstance = new ToolsModule();
    }

    @Override
    public String getModuleName() {
        return "tools";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.10";
    }

}
