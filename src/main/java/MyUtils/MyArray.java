/*
 * Keeps the sizing state for subclasses that store Size elements of ElementSize bytes each, either
 * in memory or in a temporary random-access file wrapped by LorveRo_2. The constructors pick the
 * mode. In file mode a subclass must call CreateFile, which sizes the file through SetupHandler,
 * before calling Flush or Close; both of those act only in file mode.
 */
package MyUtils;

import LorveRo.LorveRo_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Date;

public abstract class MyArray implements Serializable
{
	private File		TmpFile;
	private RandomAccessFile 	Raf;								// random access file
	protected LorveRo_2	Handler;
	protected int				Size;
	protected int				ElementSize;
	protected boolean			UseArray;	

	public MyArray(int size, int sz)
	{
		Size = size;
		ElementSize = sz;
	    Runtime rt = Runtime.getRuntime();
        long max   = rt.maxMemory();
        long total = rt.totalMemory(); // Current total allocated memory, can vary
        long free  = rt.freeMemory();  // Unused memory within 'total', will need to allocate more when this is used up
        free += (max - total); // This is the true free memory
		// The long cast keeps large products from overflowing int; for example, 1,000,000 elements
		// of 4 bytes is 4,000,000 bytes, which stays in memory if more than 16,000,000 bytes are
		// free.
		UseArray = ((long) Size * ElementSize) < free / 4;		
	}

	public MyArray(int size, int sz, boolean array)
	{
		Size = size;
		ElementSize = sz;
		UseArray = array;		
	}

	protected void CreateFile(File dir)
	{
		try
		{
			if(!dir.exists())
			{
				// A missing directory falls back to the user's home directory rather than failing.
				dir = new File(System.getProperty("user.home"));
			}
			// The 2 ms pause before taking the millisecond timestamp spaces out the names of files
			// created in a row on this thread.
			Thread.currentThread().sleep(2L);
			TmpFile = new File(dir, "Temporary_Array_" + String.valueOf(new Date().getTime()) + ".temp");
			try
			{
				Raf = new RandomAccessFile(TmpFile, "rw");
			}
			catch(Exception e)
			{}
			SetupHandler(Size);		    			
		}
		catch(InterruptedException ex)
		{}
	}

	protected void SetupHandler(int len)
	{
		try
		{
			// The file is sized to hold len elements up front, so LorveRo_2 is built over a file
			// of the final length.
			Raf.setLength((long) len * ElementSize);
			Handler = new LorveRo_2(Raf);        	
		}
		catch(IOException e)
		{}    			
	}

	public int GetSize()
	{
		return Size;
	}

	public void Flush()
	{
		if (!UseArray)
			Handler.Flush();
	}	

	public void Close()
	{
		if (!UseArray)
			TmpFile.delete();
	}	

}
