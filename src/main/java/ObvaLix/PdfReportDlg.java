/*
 * Modal dialog that asks whether a PDF report should include the EBCDIC header and the maximum
 * positive and negative amplitudes, and whether the header is EBCDIC or ASCII. The constructor
 * blocks until OK or Cancel hides the dialog; after that the caller reads the choices through the
 * getter methods. Both buttons go through one handler, which records every option and whether the
 * user cancelled.
 */
package ObvaLix;

import MyUtils.MyButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog to set options for exporting a report to a PDF file
 */
public class PdfReportDlg extends JDialog 
{
    protected boolean ExportEbcdic;
    protected boolean ExportMinMaxAmp;
    private boolean EbcdicFmt;
    /**
     * Starts as true, so closing the window without using either button reports the dialog as
     * cancelled.
     */
    private boolean WasCancelled = true;
    private JCheckBox CkExportEbcdic;
    private JCheckBox CkExportMinMaxAmp;
    private JRadioButton RbEbcdic;
    private JRadioButton RbAscii;
    private MyButton BtRun;
    private MyButton BtCancel;
    private JButton BtHelp;
    private JPanel contentPane;

  // Create the dialog
    public PdfReportDlg(JDialog parent) 
    {
        initializeComponent();
              
        setLocationRelativeTo (parent);
        // Must come before setVisible, because showing a modal dialog blocks here until it is
        // hidden, giving the caller the user's choices when the constructor returns.
        setModal(true);
        setVisible(true);
    }

  	// Initialize dialog components
    private void initializeComponent() 
    {

//************ Components **************************
        CkExportEbcdic = new JCheckBox ("Save EBCDIC header in PDF report", true);
        CkExportMinMaxAmp = new JCheckBox ("Show maximum positive and negative amplitudes in PDF report", true);
        RbEbcdic = new JRadioButton ("Header is in EBCDIC format", true);
        RbAscii = new JRadioButton ("Header is in ASCII format");
        // Grouping makes the two format choices mutually exclusive, with EBCDIC selected
        // initially.
        ButtonGroup bt = new ButtonGroup();
        bt.add(RbEbcdic);
        bt.add(RbAscii);
        BtRun = new MyButton("OK","Create report");
        contentPane = (JPanel) this.getContentPane();

// ******* BtRun *******
        BtRun.addActionListener(new java.awt.event.ActionListener()
           {public void actionPerformed(ActionEvent e)
            {Bt_actionPerformed(e, false);}});

// ******** BtHelp ********
        BtHelp = new JButton("Help");
        // The Help button is laid out and wired but stays hidden.
        BtHelp.setVisible(false);
        BtHelp.addActionListener(new java.awt.event.ActionListener()
            {public void actionPerformed(ActionEvent e)
            {BtHelp_actionPerformed(e);}});

// ******* BtCancel ************
        BtCancel = new MyButton ("Cancel", "Cancel without creating report");
        BtCancel.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
            {Bt_actionPerformed(e, true);} });


//******************* Dialog **************************
        contentPane.setLayout(null);
        addComponent(contentPane, CkExportEbcdic, 25,24,475,24); 
        addComponent (contentPane, CkExportMinMaxAmp, 25,120,475,24);
        addComponent (contentPane, RbEbcdic, 50, 54, 400, 24 );
        addComponent (contentPane, RbAscii, 50, 84, 400, 24 );
        addComponent (contentPane, BtRun, 25, 170, 96, 36 );
        addComponent(contentPane, BtHelp, 232, 170, 96, 36 );
        addComponent (contentPane, BtCancel, 380, 170, 96, 36 );

        this.setTitle("Export report to PDF file");
        this.setSize ( new Dimension(500,240));
    }


// _________ addComponent _________
    private void addComponent (Container container, Component c, int x, int y, int width, int height) 
    {
        c.setBounds (x,y,width,height);
        container.add (c);
    }

//______________ BtHelp_actionPerformed __________
    private void BtHelp_actionPerformed (ActionEvent e)
    {
    } 

// _________________ Bt_actionPerformed ______________
    private void Bt_actionPerformed(ActionEvent e, boolean cancelled)
    {
        // The option fields are filled in for Cancel as well, so callers should check WasCancelled
        // before using them.
        WasCancelled = cancelled;
        ExportEbcdic = CkExportEbcdic.isSelected();
        ExportMinMaxAmp = CkExportMinMaxAmp.isSelected();
        EbcdicFmt = RbEbcdic.isSelected();
        // Hiding the modal dialog releases the blocked constructor call; the dialog is not
        // disposed, so the getters still work.
        setVisible(false);
    }
    
    public boolean WasCancelled()
    {return WasCancelled;}
    
    public boolean ExportEbcdic()
    {return ExportEbcdic;}
    
    public boolean ExportMinMaxAmp()
    {return ExportMinMaxAmp;}
    
    public boolean EbcdicFormat()
    {return EbcdicFmt;}
}
