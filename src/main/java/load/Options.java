/*
 * Holds a map from Option keys to values and acts as a Key. set, remove and putAll change the map
 * in place, get falls back to the option's default when the key is absent, and updateDigest passes
 * every entry to its option's update in map index order.
 */
package load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;
import com.bumptech.glide.load.Option;

public final class Options implements Key {
	private final ArrayMap<Option<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();
	/**
	 * The unchecked cast relies on set having stored a value of the option's own type.
	 */
	@SuppressWarnings("unchecked") private static <T> void updateEntry(@NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) { option.update((T) value, messageDigest);}
	public Options() {
	}

	@Override public void updateDigest(@NonNull MessageDigest messageDigest) { for (int i = 0; i < values.size(); i++) updateEntry(values.keyAt(i), values.valueAt(i), messageDigest); }

	/**
	 * A present key wins even if its stored value is null; only an absent key gives the option's
	 * default.
	 */
	@Nullable @SuppressWarnings("unchecked") public <T> T get(@NonNull Option<T> option) { return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue(); }

	/**
	 * Entries copied from the other Options replace any entries here that have the same key.
	 */
	public void putAll(@NonNull Options options) { values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.values); }

	public Options remove(@NonNull Option<?> option) {
		values.remove(option);
		return this;
	}

	@Override public boolean equals(Object o) {
		if (o instanceof Options) {
			Options other = (Options) o;
			return values.equals(other.values);
		}
		return false;
	}

	@NonNull
	public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
		values.put(option, value);
		return this;
	}

	@Override public int hashCode() { return values.hashCode(); }

	@Override public String toString() { return "Options{" + "values=" + values + '}'; }
}
