package load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.security.MessageDigest;

public final class Options implements Key2 {
	private final ArrayMap<ConcurrentJsCommand<?>, Object> values = new A3.b_2<>();
	@SuppressWarnings("unchecked") private static <T> void updateEntry(@NonNull ConcurrentJsCommand<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) { option.update((T) value, messageDigest);}
	public Options() {
	}

	@Override public void updateDigest(@NonNull MessageDigest messageDigest) { for (int i = 0; i < values.size(); i++) updateEntry(values.keyAt(i), values.valueAt(i), messageDigest); }

	/**
	 * Presence is checked with containsKey rather than by testing for null, so a stored value
	 * always takes priority over the option's default.
	 */
	@Nullable @SuppressWarnings("unchecked") public <T> T get(@NonNull ConcurrentJsCommand<T> option) { return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue(); }

	/**
	 * Entries from the argument overwrite same-keyed entries here; the argument itself is not
	 * changed.
	 */
	public void putAll(@NonNull Options options) { values.putAll(options.values); }

	/**
	 * Removing an option that is absent does nothing. Returns this for chaining.
	 */
	public Options remove(@NonNull ConcurrentJsCommand<?> option) {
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
	public <T> Options set(@NonNull ConcurrentJsCommand<T> option, @NonNull T value) {
		// Setting an option again replaces its previous value.
		values.put(option, value);
		return this;
	}

	@Override public int hashCode() { return values.hashCode(); }

	@Override public String toString() { return "Options{" + "values=" + values + '}'; }
}
