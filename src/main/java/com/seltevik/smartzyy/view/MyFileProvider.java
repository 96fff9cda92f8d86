/*
 * Subclasses the support library's FileProvider without adding or overriding anything.
 */
package com.seltevik.smartzyy.view;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
