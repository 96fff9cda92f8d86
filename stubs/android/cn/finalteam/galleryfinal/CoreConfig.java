/*
 * Stand-in for GalleryFinal's CoreConfig: the application context the picker starts from.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    final Context context;

    public CoreConfig(Context context) {
        this.context = context.getApplicationContext();
    }
}
