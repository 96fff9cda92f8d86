/*
 * Marker interface that every presenter's view type must extend; it declares no methods.
 */
package com.seltevik.smartzyy.base;

public interface BaseView {

}
