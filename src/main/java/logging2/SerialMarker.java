/*
 * Adds no members, so implementing it only makes a type Serializable.
 */
package logging2;

import java.io.Serializable;

public interface SerialMarker extends Serializable {
}
