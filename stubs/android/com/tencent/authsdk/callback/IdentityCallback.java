/*
 * Part of the FaceID stand-in: the check's result.
 */
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    void onIdentityResult(Intent data);
}
