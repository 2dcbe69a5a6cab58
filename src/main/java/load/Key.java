/*
 * Contract for values that write their identity into a MessageDigest and redeclare equals and
 * hashCode.
 */
package load;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
	Charset CHARSET = Charset.forName("UTF-8");
	void updateDigest(@NonNull MessageDigest messageDigest);
	@Override boolean equals(Object o);
	@Override int hashCode();
}
