// Stand-in for com.chimerapps.niddler:niddler (Niddler, the network debugging server; not on
// Maven Central): the base class the app's request interceptor and the OkHttp interceptor take.
// It caches nothing and serves nothing.
package com.chimerapps.niddler.core;

public class Niddler {

    /** What the debugging client is told about the app. */
    public static class NiddlerServerInfo {
        public final String name;
        public final String description;

        public NiddlerServerInfo(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }
}
