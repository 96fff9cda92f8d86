/*
 * Part of the Weex stand-in: one page. With no JS engine it renders a view that names the page;
 * a page's calls reach the registered modules through callModuleMethod, as the JS bridge would
 * make them, and activity results are handed to the modules.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {

    public interface RenderListener {
        void onViewCreated(WXSDKInstance instance, View view);

        void onException(WXSDKInstance instance, String errCode, String msg);
    }

    private final Context mContext;
    private final Map<String, WXModule> mModules = new HashMap<>();
    private RenderListener mRenderListener;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(RenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, final String url) {
        if (!WXSDKEngine.isInitialized()) {
            mRenderListener.onException(this, "-1", "Weex is not initialised");
            return;
        }
        TextView view = new TextView(mContext);
        view.setText(url);
        mRenderListener.onViewCreated(this, view);
    }

    /** Calls a @JSMethod of a registered module, on the thread the method asks for. */
    public void callModuleMethod(String moduleName, final String methodName, final Object... args) {
        final WXModule module = module(moduleName);
        for (final Method method : module.getClass().getMethods()) {
            JSMethod jsMethod = method.getAnnotation(JSMethod.class);
            if (jsMethod == null || !method.getName().equals(methodName) || method.getParameterTypes().length != args.length) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(module, args);
                    } catch (Exception e) {
                        throw new IllegalStateException(methodName, e);
                    }
                }
            };
            if (jsMethod.uiThread()) {
                new Handler(Looper.getMainLooper()).post(call);
            } else {
                new Thread(call).start();
            }
            return;
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
    }

    private WXModule module(String moduleName) {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            try {
                module = WXSDKEngine.sModules.get(moduleName).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no module " + moduleName, e);
            }
            module.mWXSDKInstance = this;
            module.onActivityCreate();
            mModules.put(moduleName, module);
        }
        return module;
    }

    /** Re-emits an event to the page; no JS runs here to receive it, so it is logged. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        android.util.Log.d("WXSDKInstance", "global event " + eventName + " " + params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityDestroy() {
        for (WXModule module : mModules.values()) {
            module.onActivityDestroy();
        }
        mModules.clear();
    }
}
