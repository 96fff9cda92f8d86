/*
 * Stand-in for Tencent FaceID (com.tencent.authsdk), an identity service that can't be had here:
 * the check's set-up.
 */
package com.tencent.authsdk;

public class AuthConfig {

    final String bizToken;

    AuthConfig(String bizToken) {
        this.bizToken = bizToken;
    }

    public static class Builder {
        private final String bizToken;

        public Builder(String bizToken, String packageName, String host) {
            this.bizToken = bizToken;
        }

        public AuthConfig build() {
            return new AuthConfig(bizToken);
        }
    }
}
