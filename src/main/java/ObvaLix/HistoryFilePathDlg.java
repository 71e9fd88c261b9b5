/*
 * Modal dialog that asks for the directory that will hold the undo history file and returns it
 * through GetHistoryPath. The constructor builds the components, fills the text field with
 * HistoryPath and shows the dialog, which blocks the caller until the dialog is hidden. Browse
 * only copies a chosen directory into the text field. OK checks that the typed path is writable
 * and only then stores it and hides the dialog.
 */
package ObvaLix;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This dialog lets the user choose the directory where the history file
 * for the Undo function is written.
 */
public class HistoryFilePathDlg extends JDialog
{
    /**
     * Starts as the user's home directory and changes only when OK accepts a writable path, so
     * closing the window returns this default unchecked.
     */
    private String HistoryPath = System.getProperty("user.home");
    private JButton BtBrowse;
    private JButton BtOk;
    private JTextField TfHistoryPath;
    private JLabel jLabel1;
    
    
    
    /**
     *
     * @param parent The parent frame.
     * @param path Not used; the dialog starts in the user's home directory.
     */
    public HistoryFilePathDlg(Frame parent, String path)
    {
        initComponents();
        TfHistoryPath.setText(HistoryPath);
        setModal(true);
        // Called after initComponents has run pack, so this fixed size is the one used; the null
        // layout relies on the absolute bounds set there.
        setSize(new Dimension(680,250));
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    
    
    
    private void initComponents()
    {

        jLabel1 = new JLabel();
        BtBrowse = new JButton();
        TfHistoryPath = new JTextField();
        BtOk = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("History File Path\n");
        getContentPane().setLayout(null);

        jLabel1.setText("History file for Undo function will be save to this path");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(38, 20, 598, 16);

        BtBrowse.setText("Browse");
        BtBrowse.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                BtBrowseActionPerformed(evt);
            }
        });
        
        getContentPane().add(BtBrowse);
        BtBrowse.setBounds(30, 50, 110, 40);

        getContentPane().add(TfHistoryPath);
        TfHistoryPath.setBounds(160, 60, 510, 28);

        BtOk.setText("OK");
        BtOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                BtOkActionPerformed(evt);
            }
        });
        getContentPane().add(BtOk);
        BtOk.setBounds(30, 170, 75, 40);

        pack();
    }
    
    private void BtBrowseActionPerformed(ActionEvent evt)
    {
        // The chooser opens in HistoryPath, not in the text field's current value.
        JFileChooser jfc = new JFileChooser(HistoryPath);
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int ret = jfc.showDialog(this, "Choose Directory");
        if(ret == JFileChooser.APPROVE_OPTION)
        {
            TfHistoryPath.setText(jfc.getSelectedFile().getPath());
        }
    }
    
    private void BtOkActionPerformed(ActionEvent evt)
    {
        String path = TfHistoryPath.getText();
        File fp = new File(path);
        // For an unwritable or nonexistent path the error is shown and the dialog stays open for
        // another try.
        if(fp.canWrite()==false)
            JOptionPane.showMessageDialog(this, "Cannot write to this path","HistoryFilePathDlg", JOptionPane.ERROR_MESSAGE);
        else
        {
            HistoryPath=path;
            setVisible(false);
        }
    }
    
    protected String GetHistoryPath()
    {
        return HistoryPath;
    }
}
