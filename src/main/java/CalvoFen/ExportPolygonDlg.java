/*
 * Lets the user pick one polygon layer, a target file and one of four text formats, then writes
 * that polygon's vertices to the file. The constructor copies the layer Vector, lists the layer
 * names in a combo box whose indices match the copy, and blocks while the modal dialog is shown.
 * Export opens the file and dispatches on the format combo index to one of four writers. Each
 * writer writes every vertex and then repeats the first vertex when the ring is not already
 * closed. The SEGP-1 writer first asks for a UTM zone and ellipsoid through the nested UtmDlg and
 * converts each vertex to latitude and longitude.
 */
package CalvoFen;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.Xys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExportPolygonDlg extends JDialog
{
    JLabel label_1;
    JLabel label_2;
    MyComboBox PolygonList;
    MyButton FileBtn;
    MyTextField FileBox;
    MyButton ExportBtn;
    MyButton CancelBtn;
    MyComboBox OutputFormat;

    /**
     * Copy of the layers passed in. Element i must be a PolygonLayer and matches item i of
     * PolygonList, so the selected index picks the layer to export.
     */
    Vector Polygons;

    private MyDirectories MyDirs;

    public ExportPolygonDlg(MapDisplay parent, Vector polys, MyDirectories dirs)
    {
	MyDirs = dirs;
	// Copied so that later changes to the caller's Vector cannot shift the index mapping while the
	// dialog is open.
	Polygons = new Vector(polys);
	ExportPolygonDlgLayout customLayout = new ExportPolygonDlgLayout();

	setTitle("Export polygon to file");
	getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
	getContentPane().setLayout(customLayout);
       
	label_1 = new JLabel("Select Polygon");
	getContentPane().add(label_1);

	PolygonList = new MyComboBox();
	for(int i = 0; i < Polygons.size(); i++) {
	    PolygonLayer poly = (PolygonLayer)Polygons.get(i);
	    PolygonList.addItem(poly.GetLayerName());
	}
	PolygonList.setSelectedIndex(0);
	getContentPane().add(PolygonList);

	FileBtn = new MyButton("File");
	getContentPane().add(FileBtn);
	FileBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    FileBtn_actionPerformed(e);
		}
	    });
	
	FileBox = new MyTextField("");
	getContentPane().add(FileBox);
	
	ExportBtn = new MyButton("Export");
	getContentPane().add(ExportBtn);
	ExportBtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
		    Btn_actionPerformed(e, true);
		}
	    });
	
	CancelBtn = new MyButton("Cancel");
	getContentPane().add(CancelBtn);
	
	CancelBtn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    Btn_actionPerformed(e, false);
		}
	    });

	label_2 = new JLabel("Output format");
	getContentPane().add(label_2);

	// The order of these labels is the index the switch in Btn_actionPerformed uses: 0 CSV, 1
	// Landmark, 2 Photon, 3 SEGP-1.
	String fmts[] = {"X,Y", "Landmark Metafile", "Photon ASCII", "SEGP-1"};
	OutputFormat = new MyComboBox(fmts,1);
	getContentPane().add(OutputFormat);

	setSize(getPreferredSize());
	setLocationRelativeTo(parent);
	// The dialog is modal, so setVisible(true) below does not return until Export, Cancel or a
	// close hides it.
	setModal(true);

	setVisible(true);	
	addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
		    setVisible(false);
		}});
    }
    
    /**
     * Fills FileBox with the path chosen in a save dialog that starts in the remembered export
     * directory, then stores the chooser's final directory for the next export. A cancelled
     * chooser returns null and changes nothing. The filter picked here does not change
     * OutputFormat; the format combo alone decides what is written.
     */
    void FileBtn_actionPerformed(ActionEvent e)
    {
	MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR), 1,
						  0, "Save Polygon to file", false);
	chooser.AddFilter("csv", "Comma separated values file (*.csv)", true);
	chooser.AddFilter("asc", "Landmark Metafile file (*.asc)", false);
	chooser.AddFilter("pha", "Photon ASCII file (*.pha)", false);
	chooser.AddFilter("seg", "SEGP-1 file (*.seg)", false);
	chooser.SetFileFilter();
 	String str = chooser.GetSelectedPath(this);	
	if(str == null) return;

	FileBox.setText(str);
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);
    }
    
    /**
     * Export (ok true) writes the selected layer in the selected format and then hides the dialog;
     * Cancel only hides it.
     */
    private void Btn_actionPerformed(ActionEvent e, boolean ok)
    {
	if(ok) {
	    PolygonLayer poly = (PolygonLayer)Polygons.get(PolygonList.getSelectedIndex());

	    try {

		// FileOutputStream creates or truncates the file at the typed path. If it cannot be opened
		// it throws FileNotFoundException, an IOException, and the return below leaves the dialog
		// visible so another path can be tried.
		PrintWriter out = new PrintWriter(new FileOutputStream(new File(FileBox.getText())));

		switch(OutputFormat.getSelectedIndex()) {
		case 0: WriteCsvFile(poly, out); break;
		case 1: WriteLandmarkFile(poly, out); break;
		case 2: WritePhotonFile(poly, out); break;
		case 3: WriteSegp1File(poly, out); break;
		default: break;
		}
	    } catch (IOException ex) {return;}
	}
	setVisible(false);
    }

    /**
     * Writes one X,Y line per vertex with two decimals. Needs at least one vertex, and Y must be
     * at least as long as X, since both arrays are read at the indices of X.
     */
    private void WriteCsvFile(PolygonLayer poly, PrintWriter out)
    {
	MyFormat xf = new MyFormat("%.2f");
	
	for(int i = 0; i < poly.X.length; i++) {
	    String str = new String(xf.format(poly.X[i]) + "," + xf.format(poly.Y[i]));
	    out.println(str);
	}

	if(poly.X[poly.X.length-1] != poly.X[0] || poly.Y[poly.Y.length-1] != poly.Y[0]) {
	    String str = new String(xf.format(poly.X[0]) + "," + xf.format(poly.Y[0]));
	    out.println(str);
	}

	out.flush();
    }

    /**
     * Writes a METAFILE header carrying the selected layer name, then a POLYGON,RED line, then one
     * XY row per vertex, closing the ring the same way as the CSV writer.
     */
    private void WriteLandmarkFile(PolygonLayer poly, PrintWriter out)
    {
	MyFormat xf = new MyFormat("%.2f");
										      
	out.println(new String("METAFILE," + (String)PolygonList.getSelectedItem() + 
			       ",INCHES,METERS,1000.00,0,0"));
	out.println("POLYGON,RED");
	
	for(int i = 0; i < poly.X.length; i++) {
	    String str = new String("XY," + xf.format(poly.X[i]) + "," + xf.format(poly.Y[i]));
	    out.println(str);
	}
	if(poly.X[poly.X.length-1] != poly.X[0] || poly.Y[poly.Y.length-1] != poly.Y[0]) {
	    String str = new String("XY," + xf.format(poly.X[0]) + "," + xf.format(poly.Y[0]));
	    out.println(str);
	}

	out.flush();
    }
   
    /**
     * Writes a fixed block of struct declarations, then a CultureLayer line with the quoted layer
     * name and 50000. A Polyline record follows, whose points, separated by two spaces, sit
     * between braces. The closing vertex is added before the final brace.
     */
    private void WritePhotonFile(PolygonLayer poly, PrintWriter out)
    { 
	MyFormat xf = new MyFormat("%.2f");
	
	out.println("# Photon Systems ASCII Format v1.0");
	out.println("struct CultureLayer { Name Scale }");
	out.println("struct Text { ColorName X Y Height Angle Justification Text }");
	out.println("struct Polyline {");
	out.println("    ColorName LineWidth FillPattern Smooth Closed");
	out.println("    Points[ N ] { X Y }");
	out.println("}");
	out.println("CultureLayer \"" + (String)PolygonList.getSelectedItem() + "\" 50000");
	out.println("");
	out.println("Polyline \"Red\" 0 None False False");
	out.println("{");
	for(int i = 0; i < poly.X.length; i++) {
	    String str = new String(xf.format(poly.X[i]) + "  " + xf.format(poly.Y[i]));
	    out.println(str);
	}

	if(poly.X[poly.X.length-1] != poly.X[0] || poly.Y[poly.Y.length-1] != poly.Y[0]) {
	    String str = new String(xf.format(poly.X[0]) + "  " + xf.format(poly.Y[0]));
	    out.println(str);
	}

	out.println("}");
	out.flush();
    }
 

    /**
     * Asks for zone and ellipsoid first. On cancel or window close nothing is written, so the file
     * already opened by the caller stays empty.
     */
    private void WriteSegp1File(PolygonLayer poly, PrintWriter out)
    {
	/* Initialization for UTM projection */
	UtmDlg dlg = new UtmDlg(this);

	if(!dlg.Ok) return;

	// Both are combo box indices from UtmDlg, passed on unchanged to the Xys zone and conversion
	// calls.
	int Cmrd = dlg.OldCm;
	int Ellipsoid = dlg.Ellipsoid;

	Xys coords = new Xys(poly.X, poly.Y);

	out.println("H   Sample Geodata Corp.");
	out.println("");
	out.println(" Polygon export from QdMap");
	out.println("");
	out.println(" SEGP-1 format");
	out.println("");
	out.println(" UTM Zone " + Xys.GetUtmZone(Cmrd));
	out.println("");
	out.println(" Lat-longs are in Degree Minute Seconds");
	out.println("");

	// The header carries the current local date and time, so two exports of the same polygon
	// differ in this line.
	SimpleDateFormat formatter
	    = new SimpleDateFormat ("MMMM dd, yyyy, 'at' hh:mm a");
	Date currentTime = new Date();
	String DateString = formatter.format(currentTime);
	String str = " Exported from ObvaLix on " + DateString;
	out.println(str);
	for(int i = 0; i < 9; i++) out.println("");

	// Column layout of each data row: a space, the name left-aligned in 19 characters, the point
	// number right-aligned in 5, latitude and longitude each in 9 followed by N and W, then X in 6
	// and Y in 7.
	MyFormat linef = new MyFormat("%-19s");
	MyFormat tracef = new MyFormat("%5d");
	MyFormat latf = new MyFormat("%9d");
	MyFormat xf = new MyFormat("%6d");
	MyFormat yf = new MyFormat("%7d");
	
	String name = (String)PolygonList.getSelectedItem();
	// Longer names are cut to 17 characters so that the name column keeps its width.
	if(name.length() > 17) name = name.substring(0,17);
	Xys latlong;

	int pt = 1;
	for(int i = 0; i < poly.X.length; i++) {
	    str = " ";
	    str += linef.format(name);
	    str += tracef.format(pt++);
	    latlong = coords.GetLatLonFromUtm(i, Cmrd, true, Ellipsoid);

	    // Coordinates become integers. The value from GetLat(0) is multiplied by 1e6 and the
	    // longitude by -1e6, both truncated toward zero. A latitude of 29.5 prints as 29500000,
	    // and a longitude of -95.25 as 95250000W.
	    str += latf.format((int)(latlong.GetLat(0) * 1.e6)) + "N";
	    str += latf.format((int)(latlong.GetLon(0) * -1.e6)) + "W ";
	    // Easting and northing are multiplied by 10 and truncated, so X=512345.67 prints as
	    // 5123456. The widths are minimums, so wider numbers push later columns right.
	    str += xf.format((int)(poly.X[i] * 10.0f));
	    str += yf.format((int)(poly.Y[i] * 10.0f));
	    out.println(str);
	}

	if(poly.X[poly.X.length-1] != poly.X[0] || poly.Y[poly.Y.length-1] != poly.Y[0]) {
	    str = " ";
	    str += linef.format(name);
	    // The loop left pt at the vertex count plus one, so with three vertices the closing row is
	    // numbered 4.
	    str += tracef.format(pt);
	    latlong = coords.GetLatLonFromUtm(0, Cmrd, true, Ellipsoid);
	    
	    str += latf.format((int)(latlong.GetLat(0) * 1.e6)) + "N";
	    str += latf.format((int)(latlong.GetLon(0) * -1.e6)) + "W ";
	    str += xf.format((int)(poly.X[0] * 10.0f));
	    str += yf.format((int)(poly.Y[0] * 10.0f));
	    out.println(str);
	}

	out.flush();
    }

    /**
     * Modal dialog asking for a UTM zone and an ellipsoid. Its constructor returns only after the
     * dialog is hidden, and the caller then reads Ok, OldCm and Ellipsoid.
     */
    public class UtmDlg extends JDialog {

	private JLabel LbInput;
	private JLabel LbEllipsoids;
	
	private MyComboBox CbInputUtmZone;
	private MyComboBox CbEllipsoids;
	
	private MyButton BtOk;
	private MyButton BtCancel;
	
	private JPanel contentPane;

	/**
	 * These stay 0 unless OK is pressed; Ok stays false on Cancel or window close.
	 */
	public int OldCm = 0;
	public int Ellipsoid = 0;
	public boolean Ok = false;
	
	public UtmDlg(JDialog MyParent) {
	    initializeComponent();
	    setModal(true);
	    // Runs after initializeComponent, so it overrides the setLocation(0, 0) there and centres
	    // on the parent using the 500x300 size already set.
	    setLocationRelativeTo(MyParent);
	    this.setVisible(true);
	}

	private void initializeComponent() {
	    LbEllipsoids = new JLabel("Ellipsoid");
	    LbInput = new JLabel("UTM Zone");
	    
	    CbInputUtmZone    = Xys.GetCmrdComboBox(10);
	    CbEllipsoids  = Xys.GetEllipsoidsComboBox(2);

	    BtOk = new MyButton("OK", 80, 40);
	    BtCancel =  new MyButton("Cancel", 80, 40);
	    
	    BtOk.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
			UserSelection(true);
		    }
		});
	    
	    BtCancel.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
			UserSelection(false);
		    }
		});
	    
	    contentPane = (JPanel) this.getContentPane();
	    // With no layout manager, each component shows only at the bounds given through
	    // addComponent.
	    contentPane.setLayout(null);
	    
	    addComponent(contentPane, LbInput, 150,  11, 300, 28);
	    addComponent(contentPane, CbInputUtmZone,  50,  50, 350, 25);
	    addComponent(contentPane, LbEllipsoids,180, 100, 250, 25);
	    addComponent(contentPane, CbEllipsoids, 100, 140, 250, 25);
	    addComponent(contentPane, BtOk,     20, 200, 120, 42);
	    addComponent(contentPane, BtCancel,300, 200, 120, 42);
	    
	    this.setTitle("Select UTM Zone");
	    this.setLocation(new Point(0, 0));
	    this.setSize(new Dimension(500, 300));
	}
	
	/**
	 * A close from the title bar counts as a cancel and also disposes the window.
	 */
	protected void processWindowEvent(WindowEvent e) {
	    super.processWindowEvent(e);
	    
	    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
		Ok = false;
		this.setVisible(false);
		this.dispose();
	    }
	}
	
	private void addComponent(Container container,
				  Component c,
				  int x, int y,
				  int width, int height) {
	    c.setBounds(x,y,width,height);
	    container.add(c);
	}
	
	/**
	 * OK copies the two combo indices into the public fields, and Cancel leaves them as they were.
	 * Hiding the dialog lets the blocked constructor return.
	 */
	private void UserSelection(boolean select) {
	    if (select) {
		OldCm = CbInputUtmZone.getSelectedIndex();
		Ellipsoid = CbEllipsoids.getSelectedIndex();
	    }
	    Ok = select;
	    this.setVisible(false);
	}
    }
}
