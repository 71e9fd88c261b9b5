/*
 * Builds a modal text report of the seismic files found inside a named polygon, shown in a
 * scrollable text area that can be saved to a text file. Callers first register each file with
 * Add2D, Add3D or AddSegp1, then call PrintSummary. Each registration builds a PolyFiles record
 * straight away, reading first/last values from the file's trace headers at the byte positions and
 * formats that the QdMap holds for that file name. PrintSummary then writes one fixed-width table
 * per non-empty group and opens the dialog.
 */
package ObvaLix;

import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;

import CalvoFen.QdMap;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PolygonReportSummaryDlg extends JDialog
{	public static final int SHORT_INT=0;		// short integer
	public static final int LONG_INT=1;		// long integer
	public static final int IBM_FLOAT=2;		// IBM floating point
	public static final int IEEE_FLOAT=3;	// IEEE floating point
	public static final int SINGLE_BYTE=4;	// one byte integer
	public static final int EBCDIC=5;		// extended BCDIC character
	public static final int ASCII=6;		// ASCII character
	public static final int SEISX=7;		// Seis-X format for world coordinates

	/**
	 * Header section selectors; TRACE is the one passed to ReadSegyValue below, so values come
	 * from trace headers.
	 */
	public static final int EBCHEAD=0;
	public static final int BINARY=1;
	public static final int TRACE=2;
	public static final int SAMPLES=3;

	JTextArea Summary;
	JScrollPane sp_Summary;
	JButton SaveExitBtn;
	JButton ExitBtn;

	private Vector FilesInPoly2D;		// holds the information about the 2D files that lie within the polygon
	private Vector FilesInPoly3D;		// holds the information about the 3D files that lie within the polygon
	private Vector FilesInPolySegp1;	// holds the information about the SEGP1 files that lie within the polygon

	/**
	 * Source of the per-file header byte positions and number formats, looked up by file name when
	 * each PolyFiles record is built.
	 */
	private QdMap MyMap;
	private MyDirectories MyDirs;	// the directory containers for everybody
	private String PolyName;		// polygon name

	/**
	 * Only builds the widgets; nothing is shown until PrintSummary calls setVisible(true).
	 */
	public PolygonReportSummaryDlg (JFrame MyParent, String poly, QdMap map, MyDirectories dirs)
	{	this.MyMap=map;
		this.MyDirs=dirs;
		this.PolyName=poly;
		// Each group list stays null until its first Add call, and the print methods treat null
		// and empty alike by skipping the table.
		this.FilesInPoly2D=null;
		this.FilesInPoly3D=null;
		this.FilesInPolySegp1=null;

		setSize (new Dimension (700, 500));

		getContentPane().setFont (new Font ("Helvetica", Font.PLAIN, 12));

	  	JPanel MainPanel = new JPanel ();
	  	MainPanel.setLayout (new BorderLayout ());
	  	MainPanel.setSize (new Dimension (700, 500));

		Summary=new JTextArea();
		sp_Summary=new JScrollPane(Summary);
		sp_Summary.setPreferredSize(new Dimension(660, 420));
		MainPanel.add ("Center",  sp_Summary);

		SaveExitBtn = new JButton("Save & Exit");
		SaveExitBtn.setToolTipText("Save summary to file and close dialog");
		JPanel spacer=new JPanel();
		spacer.setPreferredSize(new Dimension(500, 50));
		JPanel panelsouth=new JPanel();
		// JPanel's default FlowLayout ignores the "West"/"Center"/"East" names, so the row is laid
		// out in add order: save button, spacer, exit button.
		panelsouth.add("West", SaveExitBtn);
		panelsouth.add("Center", spacer);
		panelsouth.setPreferredSize(new Dimension(700, 50));
		SaveExitBtn.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	Btn_actionPerformed(e, true);
				}
			}
		);

		ExitBtn = new JButton("Exit");
		ExitBtn.setToolTipText("Close dialog without saving summary");
		ExitBtn.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	Btn_actionPerformed(e, false);
				}
			}
		);
		panelsouth.add("East", ExitBtn);
		MainPanel.add ("South", panelsouth);

	  	getContentPane().add(MainPanel);
	  	setLocationRelativeTo(MyParent);
	  	// Being modal, the setVisible(true) in PrintSummary blocks the caller until one of the
	  	// buttons or the window close hides the dialog.
	  	setModal(true);
		// Closing the window only hides the dialog, the same as Exit, so the instance and its text
		// stay alive.
		addWindowListener
		(	new WindowAdapter()
		 	{	public void windowClosing(WindowEvent e)
				{	setVisible(false);
				}
		 	}
		);
	}

	/**
	 * Shared handler: ok=true saves the text area contents to a chosen file and then hides the
	 * dialog; ok=false just hides it.
	 */
	private void Btn_actionPerformed(ActionEvent e, boolean ok)
	{	if (ok)
		{	MyFileChooser chooser=new MyFileChooser (MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),
													 1,
													 0,
													 "Save summary file", false);
			chooser.AddFilter("txt", "Text files  (*.txt)", true);
			File f;
			// A null selection means the chooser was cancelled; the method returns before
			// setVisible(false), so the dialog stays open.
			if ((f=chooser.GetSelectedFile(this)) == null) return;
			// Stores the folder the user browsed to, so the next export chooser starts there.
			MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);
			try
			{	PrintWriter out=new PrintWriter(new FileOutputStream(f));
				out.print(Summary.getText());
				out.flush();
				out.close();
	        }
	   		catch (IOException ex)
			{	return;
		    }
		}
		setVisible(false);
	}

	/**
	 * The trace numbers ftr and ltr are read at once, so SegyIn must be readable at the time of
	 * this call.
	 */
	public void Add2D (Segy_2 SegyIn, String fname, int ftr, int ltr)
	{	if (FilesInPoly2D==null) FilesInPoly2D=new Vector();
		FilesInPoly2D.add(new PolyFiles(SegyIn, fname, ftr, ltr));
	}

	public void Add3D (Segy_2 SegyIn, String fname, Vector TraceRange)
	{	if (FilesInPoly3D==null) FilesInPoly3D=new Vector();
		FilesInPoly3D.add(new PolyFiles(SegyIn, fname, TraceRange));
	}

	public void AddSegp1 (String fname, float fshot, float lshot, float fx, float lx, float fy, float ly)
	{	if (FilesInPolySegp1==null) FilesInPolySegp1=new Vector();
		FilesInPolySegp1.add(new PolyFiles(fname, fshot, lshot, fx, lx, fy, ly));
	}

	/**
	 * One row of the report: shot, coordinate and trace fields are filled for 2D files,
	 * inline/crossline fields for 3D files, and shots and coordinates only for SEGP1 lines.
	 */
	private class PolyFiles
	{	String Fname;
		double Fshot;
		double Lshot;
		double FirstX;
		double LastX;
		double FirstY;
		double LastY;
		int Ftrace;
		int Ltrace;
		int FirstInline;
		int LastInline;
		int MaxXline;
		int MinXline;

		public PolyFiles(Segy_2 SegyIn, String name, int ftr, int ltr)
		{	this.Fname=name;
			this.Ftrace=ftr;
			this.Ltrace=ltr;

			// Shot numbers use the shot-point byte position and format that the map holds for this
			// file name.
			int readbyte=MyMap.GetSpByte(this.Fname);
			int format=MyMap.GetSpFormat(this.Fname);
			this.Fshot=SegyIn.ReadSegyValue(TRACE, format, readbyte, this.Ftrace);
			this.Lshot=SegyIn.ReadSegyValue(TRACE, format, readbyte, this.Ltrace);
			readbyte=MyMap.GetXbyte(this.Fname);
			format=MyMap.GetXyFormat(this.Fname);
			this.FirstX=SegyIn.ReadSegyValue(TRACE, format, readbyte, this.Ftrace);
			this.LastX=SegyIn.ReadSegyValue(TRACE, format, readbyte, this.Ltrace);
			// Y uses its own byte position but keeps the XY format read for X.
			readbyte=MyMap.GetYbyte(this.Fname);
			this.FirstY=SegyIn.ReadSegyValue(TRACE, format, readbyte, this.Ftrace);
			this.LastY=SegyIn.ReadSegyValue(TRACE, format, readbyte, this.Ltrace);
		}

		/**
		 * TraceRange holds Integer trace numbers; inlines come from its first and last entries,
		 * and crossline limits are scanned over every positive entry.
		 */
		public PolyFiles(Segy_2 SegyIn, String name, Vector TraceRange)
		{	this.Fname=name;
			this.MaxXline=0;
			this.MinXline=1000000;
			// Ftrace=1 and Ltrace=size make the report's trace count equal the number of entries,
			// e.g. 400 entries give 1..400 and a count of 400.
			this.Ftrace=1;
			this.Ltrace=TraceRange.size();

			int readbyte=MyMap.GetInlineByte (this.Fname);
			int format=MyMap.GetInlXlnFormat (this.Fname);
			int ftr=(Integer)TraceRange.firstElement();
			int ltr=(Integer)TraceRange.lastElement();
			this.FirstInline=(int)SegyIn.ReadSegyValue(TRACE, format, readbyte, ftr);
			this.LastInline=(int)SegyIn.ReadSegyValue(TRACE, format, readbyte, ltr);
			readbyte=MyMap.GetXlineByte(Fname);

			int buff;
			// MinXline starts at 1000000 and MaxXline at 0, so these starting values remain if no
			// entry is positive.
			for (int i=0; i<TraceRange.size(); i++)
			{	ftr=(Integer)TraceRange.get(i);
				if (ftr > 0)
				{	buff=(int)SegyIn.ReadSegyValue(TRACE, format, readbyte, ftr);
					this.MaxXline=Math.max(this.MaxXline, buff);
					this.MinXline=Math.min(this.MinXline, buff);
				}
			}
		}

		/**
		 * SEGP1 values arrive already decoded, so no SEGY file or map lookup is needed.
		 */
		public PolyFiles(String name, float fshot, float lshot, float fx, float lx, float fy, float ly)
		{	this.Fname=name;
			this.Fshot=fshot;
			this.Lshot=lshot;
			this.FirstX=fx;
			this.LastX=lx;
			this.FirstY=fy;
			this.LastY=ly;
		}

		// get the length of line in metres: this is the distance between the first and last x/y coordinates
		protected double GetLineLength()
		{	return Math.sqrt(Math.pow(LastX-FirstX, 2) + Math.pow(LastY-FirstY, 2));
		}
	}

	/**
	 * Each call appends to the existing text, so calling it twice repeats the tables; the tables
	 * are written in the order 2D, 3D, SEGP1.
	 */
	public void PrintSummary()
	{	Print2DSummary();
		Print3DSummary();
		PrintSegp1Summary();
		setVisible(true);
	}

	// append the table of 2D files inside the polygon to the summary
	private void Print2DSummary()
	{	if (FilesInPoly2D==null || FilesInPoly2D.size()==0) return;
		Font Courier12=new Font("Monospaced", Font.PLAIN, 12);
		int trtotal=0;
		double lentotal=0;
		MyFormat fs=new MyFormat("%-20s");
		MyFormat ff=new MyFormat("%20.2f");
		MyFormat fd=new MyFormat("%20d");
		MyFormat ff2=new MyFormat("%10.2f");
		// A monospaced font keeps the fixed-width columns of the header and data rows aligned.
		Summary.setFont(Courier12);
		String buff = new String("\n  2D SEGY files lying within boundaries of polygon '" + PolyName + "'\n\n");
		Summary.append(buff);
		buff = "  File                            First               Last                    First               Last             Number of         Length in\n";
		Summary.append(buff);
		buff = "  Name                            Shot                Shot                    Trace               Trace             Traces            Metres\n\n";
		Summary.append(buff);
		for (int i=0; i<FilesInPoly2D.size(); i++)
		{	PolyFiles pf=(PolyFiles)FilesInPoly2D.get(i);
			// Inclusive count, e.g. traces 101 to 250 give 250-101+1 = 150.
			int traces=pf.Ltrace - pf.Ftrace + 1;
			double length=pf.GetLineLength();
			buff = new String(" " + fs.format(pf.Fname) + ff.format(pf.Fshot) + ff.format(pf.Lshot) + fd.format(pf.Ftrace) + fd.format(pf.Ltrace) + fd.format(traces) + ff.format(length) + "\n");
			Summary.append(buff);
			trtotal=trtotal + traces;
			lentotal=lentotal + length;
		}
		// Totals add up the per-row trace counts and straight-line lengths, e.g. rows of 150 and
		// 200 traces give 350.
		Summary.append(new String("\n\n Total trace count   " + trtotal + "\n\n Total line length " + ff2.format(lentotal) + "\n\n"));
	}

	// append the table of 3D files inside the polygon to the summary
	private void Print3DSummary()
	{	if (FilesInPoly3D==null || FilesInPoly3D.size()==0) return;
		Font Courier12=new Font("Monospaced", Font.PLAIN, 12);
		int trtotal=0;
		MyFormat fs=new MyFormat("%-20s");
	  	MyFormat ff=new MyFormat("%20.2f");
		MyFormat fd=new MyFormat("%20d");
		MyFormat ff2=new MyFormat("%10.2f");
		Summary.setFont(Courier12);
		String buff = new String("\n\n\n  3D SEGY files lying within boundaries of polygon '" + PolyName + "'\n\n");
		Summary.append(buff);
		buff = "  File                                First               Last                Minimum             Maximum          Number of\n";
		Summary.append(buff);
		buff = "  Name                                Inline              Inline              Xline               Xline             Traces\n\n";
		Summary.append(buff);
		for (int i=0; i<FilesInPoly3D.size(); i++)
		{	PolyFiles pf=(PolyFiles)FilesInPoly3D.get(i);
			int traces=pf.Ltrace - pf.Ftrace + 1;
			// Crossline columns show the smallest and largest values found over the positive
			// entries of the trace list.
			buff = new String(" " + fs.format(pf.Fname) + fd.format(pf.FirstInline) + fd.format(pf.LastInline) + fd.format(pf.MinXline) + fd.format(pf.MaxXline) + fd.format(traces) + "\n");
			Summary.append(buff);
			trtotal=trtotal + traces;
		}
		Summary.append(new String("\n\n Total trace count   " + trtotal + "\n\n"));
	}

	// append the table of SEGP1 lines inside the polygon to the summary
	private void PrintSegp1Summary()
	{	if (FilesInPolySegp1==null || FilesInPolySegp1.size()==0) return;
		Font Courier12=new Font("Monospaced", Font.PLAIN, 12);
		double lentotal=0;
		MyFormat fs=new MyFormat("%-20s");
		MyFormat ff=new MyFormat("%20.2f");
		MyFormat fd=new MyFormat("%20d");
		MyFormat ff2=new MyFormat("%10.2f");
		Summary.setFont(Courier12);
		String buff= new String("\n  Lines from SEGP1 lying within boundaries of polygon '" + PolyName + "'\n\n");
		Summary.append(buff);
		buff= "  File                               First               Last              Length in\n";
		Summary.append(buff);
		buff= "  Name                               Shot                Shot              Metres\n\n";
		Summary.append(buff);
		for (int i=0; i<FilesInPolySegp1.size(); i++)
		{	PolyFiles pf=(PolyFiles)FilesInPolySegp1.get(i);
			// SEGP1 rows have no trace data, so only line lengths are added into the total.
			double length=pf.GetLineLength();
			buff= new String(" " + fs.format(pf.Fname) + ff.format(pf.Fshot) + ff.format(pf.Lshot) + ff.format(length) + "\n");
			Summary.append(buff);
			lentotal=lentotal + length;
		}
		Summary.append(new String("\n\n Total line length " + ff2.format(lentotal) + "\n\n"));
	}
}


//EOF
