package ObvaLix;

import Segy.Segy_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class represents a single file associated with the working set of files.
 */
public class WorkingSet
{
	private File Path;
	private boolean Selected;
	private boolean EditFlagSet; //has this file been written by ObvaLix?
	private SegyInfo Info; //object with cmp range, nfold, samples, etc
	private boolean ValidSegy;
	private String InvalidFile; //if SEGY file is not valid then this will have some explanation

	/**
	 * Make a working set object from the given file. The working set is initialized
	 * to have the file selected.
	 */
	public WorkingSet(File f)
	{
		Path = f;
		InvalidFile = null;
		Selected = true;
		byte[] flag = new byte[4];
		Segy_2 segy = new Segy_2(f, true, true);//quick verify, less strict
		ValidSegy = segy.IsValid();
		if(!ValidSegy)
		{
			InvalidFile = segy.GetInvalidFile();
			return;
		}
		if(segy != null) segy.SegyClose();
		try
		{
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			raf.seek(3120); //read offset byte 3121
			raf.readFully(flag); //read bytes 3121-3124
			raf.close();
		}
		catch(IOException e){}
		String str = new String(flag);
		if(str.equals("SGT ")) EditFlagSet = true;
		else
		{
			Segy_2.Ebc2Asc(flag);
			str = new String(flag);
			EditFlagSet = str.equals("SGT "); //is it a ObvaLix edited file?
		}
		
		Info = new SegyInfo(); //holder for misc info like nsamps, nfold, etc
	}

	public void SetSelected(boolean s){Selected = s;}
	public boolean GetSelected(){return Selected;}
	public File GetFile(){return Path;}
	public String GetPath(){return Path.getAbsolutePath();}
	public boolean EditFlagSet(){return EditFlagSet;}
	public SegyInfo GetSegyInfo(){return Info;}
	public void SetSegyInfo(SegyInfo info){Info = info;}
	public boolean IsValidSegy(){return ValidSegy;}
	public String GetInvalidFile(){return InvalidFile;}
}
