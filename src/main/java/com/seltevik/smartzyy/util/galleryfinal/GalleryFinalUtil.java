/*
 * Holds one shared instance whose init hands the GalleryFinal library a default configuration
 * built from the context. init must run before the library is used.
 */
package com.seltevik.smartzyy.util.galleryfinal;

import android.content.Context;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

public class GalleryFinalUtil {

    private static final GalleryFinalUtil INSTANCE = new GalleryFinalUtil();

    public static GalleryFinalUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        GalleryFinal.init(new CoreConfig(context));
    }
}
