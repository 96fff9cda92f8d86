/*
 * Part of the Weex stand-in: the engine holds the set-up and the registered modules.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    static InitConfig sConfig;
    static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();

    /**
     * Only stores the config, starting no JS framework, unlike Weex.
     */
    public static void initialize(Application application, InitConfig config) {
        sConfig = config;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (sConfig == null) {
            throw new IllegalStateException("Weex is not initialised");
        }
        sModules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }
}
