// Stand-in for com.google.android.gms.cast.ApplicationMetadata (play-services-cast, not served here): the running
// receiver application.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries only an id and namespaces; the library's ApplicationMetadata also has a name and images.
 */
public class ApplicationMetadata {
    private final String applicationId;
    private final List<String> supportedNamespaces;

    public ApplicationMetadata(String applicationId, List<String> supportedNamespaces) {
        this.applicationId = applicationId;
        this.supportedNamespaces = new ArrayList<>(supportedNamespaces);
    }

    public String getApplicationId() { return applicationId; }

    public List<String> getSupportedNamespaces() { return supportedNamespaces; }
}
