/*
 * Reads lines with IOException hidden, strips a trailing carriage return, and counts the lines in
 * a file.
 */
package MyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class MyBufferedReader extends BufferedReader
{
	public MyBufferedReader(Reader in)
	{
		super(in);
	}

	public String readLine()
	{
		String str = null;
		// A swallowed IOException leaves str null, so a read error looks the same as the end of
		// the stream.
		try
		{
			str = super.readLine();
		}
		catch(IOException ex)
		{}
		if(str != null && str.endsWith("\r"))
			str = str.substring(0, str.indexOf(13));
		return str;
	}

   /**
    * Consumes linum lines from the current position and returns the last one, so ReadLine(3) on a
    * fresh reader gives the third line and 0 returns null.
    */
   public String ReadLine(int linum)
   {
      String line = null;
      for (int i=0; i<linum; i++)
         line = readLine();
      return line;
   }

   public static int GetLineCountFromFile(String s) 
   {
      return GetLineCountFromFile(new File(s));
   }

   public static int GetLineCountFromFile(File f) 
   {
      String str;
      int count = 0;

      try 
      {
         MyBufferedReader  buffer = new MyBufferedReader (new FileReader(f));
         for (str = buffer.readLine(); str != null; str = buffer.readLine()) 
         {
            count++;
         }

         buffer.close();
      } 
      catch(IOException ex) 
      {
         // The count read so far is still returned, which is 0 if the file cannot be opened.
         System.out.println(ex.getMessage());
      }

      return count;
  }


}
