// Stand-in for com.chimerapps.niddler:niddler (AndroidNiddler; not on Maven Central): the builder
// and the calls the app's NetworkModule makes. No server is started.
package com.chimerapps.niddler.core;

import android.app.Application;

public class AndroidNiddler extends Niddler {

    public static NiddlerServerInfo fromApplication(Application application) {
        return new NiddlerServerInfo(application.getPackageName(), "");
    }

    public void attachToApplication(Application application) {
    }

    public static class Builder {
        public Builder setPort(int port) {
            return this;
        }

        public Builder setNiddlerInformation(NiddlerServerInfo info) {
            return this;
        }

        public Builder setMaxStackTraceSize(int size) {
            return this;
        }

        public AndroidNiddler build() {
            return new AndroidNiddler();
        }
    }
}
