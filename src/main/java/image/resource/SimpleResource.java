package image.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A simple resource wrapping a specific object.
 *
 * @param <T> The type of data returned by the resource.
 */
public class SimpleResource<T> implements Resource<T> {
  protected final T data;

  public SimpleResource(@NonNull T data) {
    // Null is rejected here, so get() never returns null.
    this.data = Preconditions.checkNotNull(data);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public Class<T> getResourceClass() {
    // This is the runtime class of data, which may be a subclass of T, hence the unchecked cast.
    return (Class<T>) data.getClass();
  }

  @NonNull
  @Override
  public final T get() {
    return data;
  }

  @Override
  public final int getSize() {
    // Reported size is always 1, whatever data holds.
    return 1;
  }

  @Override
  public void recycle() { }
}
