/*
 * Builds the menu bar for a MapDisplay and sends each menu choice back to that display. The
 * constructor creates each item through BuildMenuItem, which attaches a listener forwarding the
 * event to MenuItemSelected_actionPerformed. That method compares the event's action command,
 * which defaults to the item's label, with the same label strings and calls the matching
 * MapDisplay method. A clone display gets only the View menu, without the clone item.
 */
package CalvoFen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class TopMenuBar extends JMenuBar {
    
    /**
     * Codes for data formats, numbered from 0.
     */
    public static final int SHORT_INT=0;
    public static final int LONG_INT=1;
    public static final int IBM_FLOAT=2;
    public static final int IEEE_FLOAT=3;
    public static final int SINGLE_BYTE=4;
    public static final int EBCDIC=5;
    public static final int ASCII=6;
    public static final int SEISX=7;

    /**
     * A second code set that also starts at 0, so its values overlap the format codes above and
     * only make sense when the caller knows which set is meant.
     */
    public static final int EBCHEAD=0;
    public static final int BINARY=1;
    public static final int TRACE=2;
    public static final int SAMPLES=3;
    public static final int BLANK=4;
	
	
	
	private JMenu FileMenu;
	private JMenu ViewMenu;
	private JMenu DrawMenu;
	
	private JMenuItem ImportSegp1Item;
	private JMenuItem ImportCultureItem;
	private JMenuItem ImportPolygonItem;
	private JMenuItem ExportPolygonItem;
	private JMenuItem WritePdfItem;
	private JMenuItem ExitItem;
	private JMenuItem DrawMapOutlineItem;
	private JMenuItem DrawPolygonItem;
	private JMenuItem LnFontItem;
	private JMenuItem SpFontItem;
	private JMenuItem ZoomItem;
	private JMenuItem UnZoomItem;
	private JMenuItem AnnotateItem;
	private JMenuItem ShowHideItem;
	private JMenuItem SetColourItem;
	private JMenuItem CloneItem;
	
	/**
	 * Display that receives every menu action; it is set once in the constructor and never
	 * replaced.
	 */
	private MapDisplay MyParent;
	/**
	 * When true, the File and Draw menus and the clone item are left off this bar.
	 */
	private boolean IsClone;
	
	
	/**
	 * Every item is built and wired even for a clone, but only the View menu is added to a clone's
	 * bar. Menus appear left to right in the order they are added: File, Draw, View.
	 */
	protected TopMenuBar ( MapDisplay parent, boolean clone ) {
		MyParent=parent;
		IsClone=clone;
		// File menu
		FileMenu = new JMenu ( "File" );
		FileMenu.setMnemonic('F');
		ImportSegp1Item = BuildMenuItem ( "Import SEGP-1 file",'S' );
		ImportCultureItem = BuildMenuItem ( "Import culture file in Landmark or Photon ASCII format",'C' );
		ImportPolygonItem = BuildMenuItem ( "Import Polygon file",'P' );
		ExportPolygonItem = BuildMenuItem ( "Export Polygon file",'E' );
		WritePdfItem = BuildMenuItem ( "Export map to PDF file",'F' );
		ExitItem = BuildMenuItem ( "Exit",'X' ); 
		FileMenu.add ( ImportSegp1Item );
		FileMenu.addSeparator();
		FileMenu.add ( ImportCultureItem );
		FileMenu.addSeparator();
		FileMenu.add ( ImportPolygonItem );
		FileMenu.add ( ExportPolygonItem );
		FileMenu.addSeparator();
		FileMenu.add ( WritePdfItem );
		FileMenu.addSeparator();
		FileMenu.add ( ExitItem );
		
		// Draw menu
		DrawMenu = new JMenu ( "Draw" );
		DrawMenu.setMnemonic('D');
		DrawMapOutlineItem = BuildMenuItem ( "Draw polygon around entire map", 'P' );
		DrawPolygonItem = BuildMenuItem ( "Draw polygon with mouse",'D' );
		DrawMenu.add ( DrawMapOutlineItem );
		DrawMenu.add ( DrawPolygonItem );
		
		// View menu
		ViewMenu = new JMenu ( "View" );
		ViewMenu.setMnemonic('V');
		ZoomItem = BuildMenuItem ( "Zoom",'Z' );
		UnZoomItem = BuildMenuItem ( "UnZoom",'U' );
		AnnotateItem = BuildMenuItem ( "Annotate seismic",'A' );
		ShowHideItem = BuildMenuItem ( "Show / Hide layers", 'S' );
		SetColourItem = BuildMenuItem ( "Set Seismic Line Colour", 'C' );
		LnFontItem = BuildMenuItem ( "Set line name annotation font", 'L' );
		SpFontItem = BuildMenuItem ( "Set shotpoint annotation font", 'P' ); 
		CloneItem = BuildMenuItem ( "Create clone of this map display", 'N' );
		ViewMenu.add ( ZoomItem );
		ViewMenu.add ( UnZoomItem );
		ViewMenu.addSeparator();
		ViewMenu.add ( AnnotateItem );
		ViewMenu.addSeparator();
		ViewMenu.add (ShowHideItem);
		ViewMenu.add(SetColourItem);	 
		ViewMenu.addSeparator();
		ViewMenu.add(LnFontItem);		 
		ViewMenu.add(SpFontItem);		 
		// Leaving the clone item off a clone's menu means a clone cannot start further clones from
		// here.
		if (!IsClone) {
			ViewMenu.addSeparator();
			ViewMenu.add(CloneItem);
			this.add(FileMenu);
			this.add(DrawMenu);
		}	
		this.add(ViewMenu);	
	}
		
	
	 
    /**
     * The char passed to the JMenuItem constructor becomes the item's keyboard mnemonic. Each
     * label here must match its string in MenuItemSelected_actionPerformed exactly, because no
     * separate action command is set.
     */
    private JMenuItem BuildMenuItem( String label, char nmem ) {
        JMenuItem item;
        item = new JMenuItem(label, nmem);
        AddListener(item);
        return item;
    }	
	
	 // Add listener to menu item.
    private void AddListener(JMenuItem item) {
        // Each item gets its own anonymous listener, but they all call the same dispatcher, so new
        // items need only a label and a matching branch.
        item.addActionListener( new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
            	MenuItemSelected_actionPerformed(e);}});
    } 
	

    // ---------------------------------------------------------------------------------
    // Callback function to process actions from menu and toolbar items.
    // ---------------------------------------------------------------------------------
    protected void MenuItemSelected_actionPerformed(ActionEvent e) {
        
        // Holds the item's label text, because no item sets a different action command. Renaming a
        // label in the constructor without changing the matching string below leaves that item
        // doing nothing.
        String arg = e.getActionCommand();
       
        // A command that matches no branch is ignored. For example, choosing "Draw polygon with
        // mouse" calls DrawPolygon(true), while the whole-map item passes false. The font items
        // pass true for line names and false for shotpoints. compareTo(...)==0 and equals give the
        // same result here.
        if (arg.compareTo("Import SEGP-1 file")==0)
        	MyParent.ReadSegp1File();
        
        else if (arg.compareTo("Import culture file in Landmark or Photon ASCII format")==0)
        	MyParent.ReadCultureFile();
        
        else if (arg.compareTo("Import Polygon file")==0)
        	MyParent.ImportPolygon();

        else if (arg.compareTo("Export Polygon file")==0)
        	MyParent.ExportPolygon();

        else if (arg.compareTo("Export map to PDF file")==0)
        	MyParent.WritePdfFile();
        		
        else if (arg.compareTo("Exit")==0)
        	MyParent.CleanUp();
        
        else if (arg.compareTo("Draw polygon around entire map")==0)
        	MyParent.DrawPolygon(false);

        else if (arg.compareTo("Draw polygon with mouse")==0)
        	MyParent.DrawPolygon(true);
			
        else if (arg.compareTo("Zoom")==0)
			MyParent.Zoom();
			
        else if (arg.compareTo("UnZoom")==0)
			MyParent.UnZoom();
			
        else if (arg.compareTo("Annotate seismic")==0)
			MyParent.NewAnnot();
			
        else if (arg.compareTo("Show / Hide layers")==0)
			MyParent.ShowHideLayers();
			
        else if (arg.compareTo("Set Seismic Line Colour")==0)
			MyParent.SetSeismicColour();
        
        else if (arg.equals ("Set line name annotation font") ) 
        	MyParent.ChooseFont(true);
			
        else if (arg.equals ("Set shotpoint annotation font") ) 
                	MyParent.ChooseFont(false);	
        
        else if (arg.equals ("Create clone of this map display") )  
        	MyParent.CreateClone();
			
    }

}
