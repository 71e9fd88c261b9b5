/*
 * Collects the inputs for importing a polygon: a file path, a draw colour and one of four input
 * formats. It does not read the file itself. The constructor builds a modal dialog and blocks
 * until OK, Cancel or a window close hides it; the caller then reads the protected fields
 * InputFile, SelectedColour and InputFormat. A null SelectedColour marks a cancelled dialog. The
 * nested layout manager positions the nine components by the order they were added.
 */
package CalvoFen;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImportPolygonDlg extends JDialog
{
    private JLabel label_1;
    private JLabel label_2;
    private MyButton BrowseBtn;
    private JPanel PreviewColour;
    private MyButton ColourBtn;
    private MyButton OkBtn;
    private MyButton CancelBtn;
    protected MyTextField InputFile;
    /**
     * Starts red. It is set to null on Cancel or window close, which signals that no import should
     * happen.
     */
    protected Color SelectedColour;    
    private MyDirectories MyDirs;
    protected MyComboBox InputFormat;

    public ImportPolygonDlg(JFrame parent, MyDirectories dirs)
    {
	MyDirs = dirs;
	DrawPolygonDlgLayout customLayout = new DrawPolygonDlgLayout();
	SelectedColour = Color.red;

	setTitle("Import polygon from file");
	getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
	getContentPane().setLayout(customLayout);
        // Set before the setVisible(true) at the end of the constructor, so the constructor waits
        // there for the user.
        setModal(true);
        
	label_1 = new JLabel("Input polygon file name");
	getContentPane().add(label_1);

	BrowseBtn = new MyButton("Browse");
	getContentPane().add(BrowseBtn);
	BrowseBtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
		    BrowseBtn_actionPerformed(e);
		}
	    });
	
	InputFile = new MyTextField("");
	getContentPane().add(InputFile);
	
	PreviewColour = new JPanel();
	PreviewColour.setBorder(BorderFactory.createRaisedBevelBorder());
	PreviewColour.setBackground(SelectedColour);
	getContentPane().add(PreviewColour);
	
	ColourBtn = new MyButton("Colour");
	getContentPane().add(ColourBtn);
	
	ColourBtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
		    ColourBtn_actionPerformed(e);
		}
	    });
	
	OkBtn = new MyButton("Ok");
	getContentPane().add(OkBtn);
	
	OkBtn.addActionListener(new ActionListener() {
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

	label_2 = new JLabel("Input Format");
	getContentPane().add(label_2);

	// Same format order as the export dialog, so indices 0 to 3 mean X,Y, Landmark, Photon and
	// SEGP-1 in both.
	String fmts[] = {"X,Y", "Landmark Metafile", "Photon ASCII", "SEGP-1"};
	InputFormat = new MyComboBox(fmts,1);
	getContentPane().add(InputFormat);

	setSize(getPreferredSize());

	addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
		    SelectedColour = null;
		    setVisible(false);
		}});

	setLocationRelativeTo(parent);        
        setVisible(true);
    }
    
    /**
     * OK keeps the chosen colour; Cancel clears it to null before hiding.
     */
    private void Btn_actionPerformed(ActionEvent e, boolean ok)
    {
	if(!ok) SelectedColour = null;
	setVisible(false);
    }
    
    /**
     * Puts the path chosen in an open dialog, started in the remembered import directory, into
     * InputFile, and saves the chooser's final directory for next time. A cancelled chooser leaves
     * both unchanged.
     */
    void BrowseBtn_actionPerformed(ActionEvent e)
    {
	MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR), 0,
						  0, "Import Polygon from file", false);
	chooser.AddFilter("csv", "Comma separated values file (*.csv)", true);
	chooser.AddFilter("asc", "Landmark Metafile file (*.asc)", false);
	chooser.AddFilter("pha", "Photon ASCII file (*.pha)", false);
	chooser.AddFilter("seg", "SEGP-1 file (*.seg)", false);
	chooser.SetFileFilter();
 	String str = chooser.GetSelectedPath(this);	
	if(str == null) return;

	InputFile.setText(str);
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMPORT_DIR);
    }
    
    /**
     * showDialog returns null when the colour chooser is cancelled, so the previous colour and
     * preview are kept.
     */
    void ColourBtn_actionPerformed(ActionEvent e)
    {
        Color picked = JColorChooser.showDialog(this,"Pick polygon colour", SelectedColour);
        if(picked != null) {
            SelectedColour = picked;
            PreviewColour.setBackground(SelectedColour);
        }
    }

    /**
     * Places components by their index in the content pane. The add order in the constructor must
     * therefore match indices 0 to 8: label, Browse, file box, preview, Colour, OK, Cancel, format
     * label, format combo. Adding, removing or reordering a component breaks the mapping.
     */
    class DrawPolygonDlgLayout implements LayoutManager
    {
	public DrawPolygonDlgLayout() {
	}
	
	public void addLayoutComponent(String name, Component comp) {
	}
	
	public void removeLayoutComponent(Component comp) {
	}
	
	/**
	 * A fixed 468x301 body plus the container insets. The dialog's preferred size, and so the size
	 * the constructor sets, comes from this.
	 */
	public Dimension preferredLayoutSize(Container parent) {
	    Dimension dim =  new Dimension(0, 0);
	    Insets insets = parent.getInsets();
	    dim.width = 468 + insets.left + insets.right;
	    dim.height = 301 + insets.top + insets.bottom;
	    return dim;
	}
	
	public Dimension minimumLayoutSize(Container parent) {
	    Dimension dim =  new Dimension(0, 0);
	    return dim;
	}

	public void layoutContainer(Container parent) {
	    Insets insets = parent.getInsets();

	    Component c;

	    c = parent.getComponent(0); /* label_1 */
	    // Hidden components keep their old bounds and are skipped.
	    if (c.isVisible())
		{c.setBounds(insets.left+16,  insets.top+8,  256, 32);}
	    
	    c = parent.getComponent(1); /* BrowseBtn */
	    if (c.isVisible())
		{c.setBounds(insets.left+16,  insets.top+46,  80, 32);}

	    c = parent.getComponent(2); /* InputFile */
	    if (c.isVisible())
		{c.setBounds(insets.left+120, insets.top+46,  288, 24);}
	    
	    c = parent.getComponent(3); /* PreviewColour */
	    if (c.isVisible())
		{c.setBounds(insets.left+120, insets.top+104,  88, 32);
		}
	    
	    c = parent.getComponent(4); /* ColourBtn */
	    if (c.isVisible())
		{c.setBounds(insets.left+16,  insets.top+104, 80, 32);}
	 	   
	    c = parent.getComponent(5); /* Ok Btn */
	    if (c.isVisible())
		{c.setBounds(insets.left+16,  insets.top+204, 104, 40);
		}
	    
	    c = parent.getComponent(6); /* Cancel Btn */
	    if (c.isVisible())
		{c.setBounds(insets.left+336, insets.top+204, 104, 40);
		}

	    c = parent.getComponent(7); /* Label_2 */
	    if (c.isVisible())
		{c.setBounds(insets.left+16,  insets.top+164,  100, 25);
		}
	    
	    c = parent.getComponent(8); /* InputFormat */
	    if (c.isVisible())
		{c.setBounds(insets.left+120, insets.top+164,  164, 25);
		}
	}
    }
}
