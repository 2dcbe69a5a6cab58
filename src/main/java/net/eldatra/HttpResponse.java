/*
 * Wraps an open connection. The status code decides success. On failure, the URL, the status and
 * the error body are joined into one message, and close disconnects the connection.
 */
package net.eldatra;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * The {@link Response} of a GET made through an {@link HttpURLConnection}: complete for a 2xx
 * status; otherwise its error message carries the status and the error body.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpResponse implements Response {
  @NonNull
  private final HttpURLConnection connection;

  public HttpResponse(@NonNull HttpURLConnection connection) {
    this.connection = connection;
  }

  @Nullable
  @Override
  public String getContentType() {
    return connection.getContentType();
  }

  @Override
  public boolean isComplete() {
    try {
      // Integer division keeps only the status class: 204 gives 2 and counts as complete, while
      // 304 gives 3 and does not. A failure to read the status also counts as incomplete.
      return connection.getResponseCode() / 100 == 2;
    } catch (IOException e) {
      return false;
    }
  }

  @NonNull
  @Override
  public InputStream openStream() throws IOException {
    return connection.getInputStream();
  }

  @Nullable
  @Override
  public String getErrorMessage() {
    try {
      if (isComplete()) {
        return null;
      }
      return "Unable to fetch " + connection.getURL() + ". Failed with " + connection.getResponseCode() + "\n"
          + readError();
    } catch (IOException e) {
      // A failure while reading the status or the error body replaces the whole message with the
      // exception's own text.
      return e.getMessage();
    }
  }

  private String readError() throws IOException {
    InputStream error = connection.getErrorStream();
    if (error == null) {
      // With no error body, the message ends at the status line and its newline.
      return "";
    }
    StringBuilder text = new StringBuilder();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(error))) {
      String line;
      while ((line = reader.readLine()) != null) {
        text.append(line).append('\n');
      }
    }
    return text.toString();
  }

  @Override
  public void close() {
    connection.disconnect();
  }
}
