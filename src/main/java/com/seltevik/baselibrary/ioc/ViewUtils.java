/*
 * Fills an activity's annotated view fields and binds its annotated click methods using
 * reflection. inject must run after the activity's content view is set, since it resolves every id
 * with findViewById. getDeclared* only returns a class's own members, so each class is scanned in
 * turn.
 */
package com.seltevik.baselibrary.ioc;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Runs @FindById and @OnClick on an activity's fields and methods, private ones included, from its
 * class up through its superclasses. A view that is not found leaves the field null and gets no
 * listener.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        // Stops at Activity so framework classes are not scanned; fields are injected before
        // events within each class.
        for (Class<?> clazz = activity.getClass(); clazz != null && clazz != Activity.class; clazz = clazz.getSuperclass()) {
            injectFields(activity, clazz);
            injectEvents(activity, clazz);
        }
    }

    private static void injectFields(Activity activity, Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            FindById findById = field.getAnnotation(FindById.class);
            if (findById == null) {
                continue;
            }
            View view = activity.findViewById(findById.value());
            if (view != null) {
                try {
                    // Needed for private fields; the field must accept the found view's type, or
                    // set throws.
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    // Reached if set is refused after setAccessible; it fails loudly instead of
                    // leaving the field silently unset.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void injectEvents(final Activity activity, Class<?> clazz) {
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // Made accessible once, even when none of its ids match a view.
            method.setAccessible(true);
            for (int viewId : onClick.value()) {
                View view = activity.findViewById(viewId);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The method must take exactly one View; a wrong signature or a
                            // throwing method surfaces here, at click time, wrapped.
                            method.invoke(activity, v);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }
    }
}
