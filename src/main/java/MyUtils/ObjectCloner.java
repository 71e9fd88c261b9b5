/*
 * Deep-copies a Vector by serializing it to an in-memory byte array and reading it back, so the
 * copy shares no objects with the original; every element must be serializable.
 */
package MyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class ObjectCloner
{//------------- deep copy of a Vector of serializable objects --------------------
    public static Object deepCopy(Vector<?> v) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(v);
        out.flush();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in.readObject();
    }
}
