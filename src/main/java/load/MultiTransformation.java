/*
 * Chains several Transformation objects into one. transform gives each step the previous step's
 * output, in constructor order, and returns the last output. updateDigest, equals and hashCode all
 * delegate to the list, so two chains match only when they have the same steps in the same order.
 */
package load;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import com.bumptech.glide.load.engine.Resource;

public class MultiTransformation<T> implements Transformation<T> {
	private final Collection<? extends Transformation<T>> transformations;

	@SafeVarargs
	public MultiTransformation(@NonNull Transformation<T>... transformations) {
		// An empty chain is rejected, so transform always runs at least one step.
		if (transformations.length == 0) { throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation"); }
		this.transformations = Arrays.asList(transformations);
	}

	@Override public @NonNull Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int imageWidth, int newHeight) {
		Resource<T> previous = resource;
		for (Transformation<T> transformation : transformations) {
			Resource<T> transformed = transformation.transform(context, previous, imageWidth, newHeight);
			// Recycle intermediate results that are neither the input nor the new output
			if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) previous.recycle();
			previous = transformed;
		}
		return previous;
	}

	@Override public void updateDigest(@NonNull MessageDigest messageDigest) { for (Transformation<T> transformation : transformations) transformation.updateDigest(messageDigest);}

	@Override public boolean equals(Object o) {
		if (o instanceof MultiTransformation) {
			MultiTransformation<?> other = (MultiTransformation<?>) o;
			return transformations.equals(other.transformations);
		}
		return false;
	}

	@Override public int hashCode() { return transformations.hashCode();}
}
