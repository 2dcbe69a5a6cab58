package app.qos;

import java.util.LinkedHashSet;

/**
 * The tags of a QoS event; Gson writes them as a JSON array of strings.
 */
public class TagSet extends LinkedHashSet<String> {
}
