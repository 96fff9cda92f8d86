/*
 * Declares a public class with no fields or methods, so it holds no state.
 */
package com.seltevik.smartzyy.util;

public class ConstactManager {
}
