package MyUtils;

import java.util.Vector;

public class MyVector extends Vector<Object>
{//----------------------- a Vector of file names and strings ----------------------
    public MyVector()
    {
        super();
    }

    public MyVector(int size)
    {
        super(size);
    }

    public String GetString(int i)
    {
        return (String) get(i);
    }
}
