/*
 * Shows a modal dialog that lets the user pick one of seven XY coordinate operations, with Run,
 * Help and Cancel buttons. The constructor builds the components, makes the dialog modal and shows
 * it, so it blocks until Run or Cancel hides the dialog. The caller then reads Ok and the
 * protected radio buttons to find the chosen operation. Help opens a page through MyUrl and leaves
 * the dialog open.
 */
package ObvaLix;

import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class XysDlg extends JDialog 
{
    /**
     * Protected so code in the same package or a subclass can check which button is selected after
     * the constructor returns.
     */
    protected JRadioButton RbCopyXys;
    protected JRadioButton RbUtmConvert;
    protected JRadioButton RbXyShifts;
    protected JRadioButton Rb3DXys;
    protected JRadioButton RbNad2783Convert;
    protected JRadioButton RbNad8327Convert;
    protected JRadioButton RbStatePlane;
    
    private JButton BtRun;
    private JButton BtCancel;
    private JButton BtHelp;
    
    private JPanel contentPane;
    
 	private ButtonGroup BtGrp;
 	
    /**
     * True only when Run closed the dialog; Cancel, or closing the window (a JDialog hides on
     * close by default), leaves it false.
     */
    protected boolean Ok;
    
    public XysDlg(Frame w) 
    {
    	super(w);
        initializeComponent();
        // Must be set before the blocking setVisible call, or it would overwrite the result
        // written by Run.
        Ok = false;
        this.setModal(true);
        this.setLocationRelativeTo(w);
        // Because the dialog is modal, this call does not return until the dialog is hidden.
        this.setVisible(true);
    }
    

    private void initializeComponent() 
    {
        // Selected at start, so the group always has one choice even if the user picks none.
        RbCopyXys = new JRadioButton("Copy XYs to alternate byte locations", true);
        RbUtmConvert = new JRadioButton("Convert XYS to adjacent UTM zone");
        RbXyShifts = new JRadioButton("Apply constant XY shift / Scalar");
        Rb3DXys = new JRadioButton("Calculate 3D XYs and write in trace headers");
        RbNad2783Convert = new JRadioButton("Convert XYs from NAD27 to NAD83  (Canada or U.S.)");
        RbNad8327Convert = new JRadioButton("Convert XYs from NAD83 to NAD27  (Canada or U.S.)");
        RbStatePlane = new JRadioButton("Convert U.S. State Plane Coordinates");
        
        BtRun = new JButton("Run");
        BtCancel = new JButton("Cancel");
 
        contentPane = (JPanel) this.getContentPane();
        
        BtGrp = new ButtonGroup();
        
        BtRun.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                Bt_actionPerformed(e, true);
			} 
        });

        BtHelp = new JButton("Help");
        BtHelp.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                BtHelp_actionPerformed(e);
			} 
        });
        
        BtCancel.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                Bt_actionPerformed(e, false);
			} 
        });

        //
        // layout contentPane by hand
        contentPane.setLayout( null );
        
        addComponent(contentPane, RbCopyXys,      26, 24, 300, 24 );
        addComponent(contentPane, RbUtmConvert,   25, 68, 300, 24 );       
        addComponent(contentPane, RbXyShifts,     25, 112, 400, 24 );
        addComponent(contentPane, Rb3DXys,        25, 156, 400, 24 );

        addComponent(contentPane, RbNad2783Convert,  25, 200, 400, 24 );
        addComponent(contentPane, RbNad8327Convert,  25, 244, 400, 24 );
        addComponent(contentPane, RbStatePlane,      25, 288, 400, 24 );
        
        addComponent(contentPane, BtRun,        12, 332, 96, 36 );
        addComponent(contentPane, BtHelp,      166, 332, 96, 36 );
        addComponent(contentPane, BtCancel,    320, 332, 96, 36 );

        // Adding the buttons to one group makes selecting one clear the others.
        BtGrp.add(RbCopyXys);
        BtGrp.add(RbUtmConvert);
        BtGrp.add(RbXyShifts);
        BtGrp.add(Rb3DXys);
        BtGrp.add(RbNad2783Convert);
        BtGrp.add(RbNad8327Convert);
        BtGrp.add(RbStatePlane);
        
        this.setTitle("XY Coordinate Operations"); 
        this.setSize(new Dimension( 440, 424 ) );
     }

    private void addComponent( Container container, Component c, int x, int y, int width, int height )
	{
		c.setBounds( x, y, width, height );
		container.add(c);
	}

    private void BtHelp_actionPerformed(ActionEvent e) 
    {
    	new MyUrl("obvalix", "edit", "utms");
    }


    /**
     * Run and Cancel share this method. Hiding rather than disposing releases the constructor's
     * blocked call and keeps the fields readable.
     */
    private void Bt_actionPerformed(ActionEvent e, boolean ok) 
    { 
    	Ok = ok;
    	
    	this.setVisible(false);
    }
}
