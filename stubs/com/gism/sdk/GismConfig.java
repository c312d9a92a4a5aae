/* Stand-in for the UC Gism SDK's settings (see GismSDK). */
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
    final String description;

    private GismConfig(String description) {
        this.description = description;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final StringBuilder description = new StringBuilder();

        public Builder appID(String appId) {
            description.append("appID=").append(appId).append(' ');
            return this;
        }

        public Builder appName(String appName) {
            description.append("appName=").append(appName).append(' ');
            return this;
        }

        public Builder appChannel(String channel) {
            description.append("appChannel=").append(channel);
            return this;
        }

        public GismConfig build() {
            return new GismConfig(description.toString().trim());
        }
    }
}
