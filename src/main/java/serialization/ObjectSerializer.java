/*
 * Converts objects to and from byte arrays with Java's built-in object streams. Only Serializable
 * object graphs can round-trip through it.
 */
package serialization;

import com.zenvoto.core.util.serialization.SerializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {
    public static Object deserialize(byte[] serializedObject) throws SerializationException {
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(serializedObject);
            ObjectInputStream inputStream = new ObjectInputStream(byteArrayInputStream);

            // Closing a ByteArrayInputStream has no effect, so readObject below still reads the
            // bytes. The ObjectInputStream constructor has already consumed the stream header at
            // this point.
            byteArrayInputStream.close();

            return inputStream.readObject();
        } catch (Exception e) {
            // Any failure, such as a null or truncated array or an unknown class, becomes a
            // SerializationException with no cause attached.
            throw new SerializationException();
        }
    }

    public static byte[] serialize(Object objectToSerialize) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

            objectOutputStream.writeObject(objectToSerialize);
            // Closing flushes the object stream's buffer; reading the array before this could miss
            // bytes.
            objectOutputStream.close();

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Exception while converting object to blob", e);
        }
    }
}
