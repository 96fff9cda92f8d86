/*
 * Gives a presenter a view it can call at any time without keeping the activity alive. attach
 * holds the real view only through a weak reference and hands out a dynamic proxy that forwards
 * each call while the view exists and returns null once it is gone. detach drops both. getView
 * returns that proxy, or a fresh do-nothing proxy of the declared view type when nothing is
 * attached.
 */
package com.seltevik.smartzyy.base;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V extends BaseView> {

    private V mProxyView;
    private WeakReference<V> mViewReference;
    public void attach(V v){
        mViewReference = new WeakReference<>(v);
        // The proxy implements only the interfaces declared directly on the view's runtime class.
        mProxyView = (V) Proxy.newProxyInstance(v.getClass().getClassLoader(), v.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (mViewReference == null || mViewReference.get() == null){
                    return null;
                }else{
                    try {
                        // the contracts' view interfaces may be package-private
                        method.setAccessible(true);
                        // The view is fetched again from the weak reference on every call, so a
                        // view collected after attach turns later calls into no-ops that return
                        // null.
                        return method.invoke(mViewReference.get(), args);
                    }catch (InvocationTargetException ex){
                        // Unwraps the reflection wrapper so callers see the view method's own
                        // exception.
                        throw ex.getCause();
                    }
                }
            }
        });
    }

    public void detach(){
        mViewReference.clear();
        mViewReference = null;
        mProxyView = null;
    }

    /** Before attach and after detach, a view whose calls go nowhere. */
    @SuppressWarnings("unchecked")
    public V getView() {
        if (mProxyView == null) {
            // Reads the view type from the subclass's generic superclass. This works when the
            // concrete presenter extends BasePresenter directly with a concrete view interface, as
            // in XPresenter extends BasePresenter<XView>. A new proxy is built on every such call.
            Class<?> viewType = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return (V) Proxy.newProxyInstance(viewType.getClassLoader(), new Class[]{viewType}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return null;
                }
            });
        }
        return mProxyView;
    }
}
