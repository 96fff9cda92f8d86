package com.seltevik.smartzyy.ui.call.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 说明:在权限被拒绝后·点击了不再提示会进入这个回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain
{
	/**
	 * 请求码
	 */
	int value();
}
