/*
 * Shows a modal dialog that asks for a scalar to write into trace headers and records whether the
 * user chose to write it. The constructor builds the widgets and then blocks in setVisible(true)
 * until a button hides the dialog. Only after that should the caller read WriteScalar() and
 * GetScalar(). Cancel clears the write flag. Write accepts only scalars of magnitude 1, 10, 100,
 * 1000 or 10000 and keeps the dialog open otherwise.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WriteXyScalarDlg extends JDialog 
{
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private MyTextField TfScalar;
    private MyButton BtWrite;
    private MyButton BtCancel;
    private JPanel contentPane;
    private boolean Write;
    /**
     * Holds the value parsed when Write is pressed. If the dialog is cancelled before any Write
     * press, it keeps its default of 0, so it is meaningful only when WriteScalar() returns true.
     */
    private short Scalar;
    
    
    public WriteXyScalarDlg( Frame w ) 
    {
        initializeComponent();
        
        Write = false;
        
        // The dialog must be modal before it is shown. That way setVisible(true) blocks and the
        // constructor returns only once the dialog is hidden, either by a button or by closing the
        // window, which leaves Write false.
        setModal(true); 
        setLocationRelativeTo(w);     
        setVisible(true);        
    }

    private void initializeComponent() 
    {
        jLabel1 = new JLabel("Write Scalar into bytes 71-72 in trace headers");
        jLabel2 = new JLabel("Scalar");
        jLabel5 = new JLabel("Possible values +/- 1, 10, 100, 1000, 10000");
        jLabel3 = new JLabel("Negative scalar for divisor. Positive scalar for multipler");
        TfScalar = new MyTextField("1");
        BtWrite = new MyButton("Write Scalar");
        BtCancel = new MyButton("Cancel");
        contentPane = (JPanel)this.getContentPane();
        
        BtWrite.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                Bt_actionPerformed(e, true);
            }
        });
        BtCancel.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                Bt_actionPerformed(e, false);
            }
        });
        //
        // contentPane
        //
        contentPane.setLayout(null);
        addComponent(contentPane, jLabel1,42,37,379,18);
        addComponent(contentPane, jLabel5,42,67,379,18);
        addComponent(contentPane, jLabel2,77,106,60,18);
        addComponent(contentPane, jLabel3,42,158,384,18);
        addComponent(contentPane, TfScalar,138,106,100,28);
        addComponent(contentPane, BtWrite,25,197,117,47);
        addComponent(contentPane, BtCancel,264,197,117,47);
        //
        // WriteXyScalarDlg
        //
        this.setTitle("Write Xy Scalar");
        this.setSize(new Dimension(419, 288));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

    /**
     * Both buttons share this handler, and the boolean tells them apart. The flag is stored before
     * validation, so an invalid entry leaves Write true while the dialog stays open, until another
     * click changes it.
     */
    private void Bt_actionPerformed(ActionEvent e, boolean write)
    {
        Write = write;
        
        if( Write )
        {
            Scalar = Short.parseShort( TfScalar.getText() );
            
            // For example, "-100" parses to -100 and abs gives 100, which passes. "50" gives 50,
            // which matches none of the allowed magnitudes and is rejected.
            int abs = Math.abs(Scalar);
            
            if( abs != 1 && abs != 10 && abs != 100 && abs != 1000 && abs != 10000 )
            {
                JOptionPane.showMessageDialog(this, "Invalid scalar", "Error", JOptionPane.ERROR_MESSAGE);
                // Returning without hiding keeps the dialog on screen so the user can correct the
                // value.
                return;
            }
        }
        
        this.setVisible(false);          
    }  
    
    /**
     * Reports which button last closed the dialog, true for Write and false for Cancel.
     */
    public boolean WriteScalar()
    {
        return Write;
    }
    
    public short GetScalar()
    {
        return Scalar;
    }
    
}
