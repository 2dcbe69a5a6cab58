/*
 * Opens an HttpURLConnection for a URL, sends a GET, and wraps the connected connection in an
 * HttpResponse for the caller to read and close.
 */
package net.eldatra;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an {@link HttpResponse} from a URL.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpFetcher implements Fetcher {
  @NonNull
  @Override
  public Response fetch(@NonNull String url) throws IOException {
    // A malformed string throws MalformedURLException, which is an IOException, so it surfaces
    // through fetch's throws clause.
    URL u = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
    connection.setRequestMethod("GET");
    connection.connect();
    return new HttpResponse(connection);
  }
}
