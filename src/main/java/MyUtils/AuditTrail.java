/*
 * Keeps a CSV audit log chosen by the user and appends one line per recorded operation. The
 * constructor asks for a file through a save dialog and writes the header row when the file is
 * new. WriteAuditRecord then reopens the file in append mode for each record and closes it again,
 * so no writer is held between calls. When the dialog is cancelled, AuditFile stays null and every
 * later WriteAuditRecord call does nothing.
 */
package MyUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class AuditTrail
{
    File AuditFile;

    // ctor
    public AuditTrail(JFileChooser fileChooser)
    {
        AuditFile = null;
        
        JOptionPane.showMessageDialog(null,"Audit Trail option is on. Select new or existing Audit file",
        "AuditTrail",JOptionPane.INFORMATION_MESSAGE);
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle("select new or existing Audit Trail file");
        int choice = fileChooser.showSaveDialog(null);

        if (choice == JFileChooser.CANCEL_OPTION)
            return;

        AuditFile = fileChooser.getSelectedFile();
        PrintWriter AuditOut;

        // A new file gets the column header once, while an existing file is only checked for write
        // access, so its earlier lines are kept.
        if (!AuditFile.exists())
        {
            try
            {
                // The true argument opens in append mode, which also creates the file when it is
                // absent.
                AuditOut = new PrintWriter(new BufferedWriter(new FileWriter(AuditFile,true)));
            }
            catch(IOException e)
            {
                JOptionPane.showMessageDialog(null,new String("Error, Cannot open Audit Trail file "+AuditFile.getPath()+
                ".\nAudit Trail file not assigned.\nFix problem and restart application."+AuditFile.getPath()),
                "AuditTrail",JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            AuditOut.println("Filename,Current Path,Date,Operation");
            // close flushes the BufferedWriter, so without it the header would not reach disk.
            AuditOut.close();
        }
        
        else if (!AuditFile.canWrite())
        {
            JOptionPane.showMessageDialog(null,new String("Error, Cannot write to Audit Trail file.\n"+
            "Audit Trail file not assigned.\nFix problem and restart application."+AuditFile.getPath()),
            "AuditTrail",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
    }

    public void WriteAuditRecord(String fname, String oper)
    {
        // No file was selected, so recording is skipped without any message.
        if (AuditFile == null)
            return;
        PrintWriter AuditOut;
        
        try
        {
            // Opening in append mode for each call adds the new line after all earlier records.
            AuditOut = new PrintWriter(new BufferedWriter(new FileWriter(AuditFile,true)));
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(null,new String("Error, Cannot open Audit Trail file "+AuditFile.getPath()+
            ".\nAudit Trail file not assigned.\nFix problem and restart application."+AuditFile.getPath()),
            "AuditTrail",JOptionPane.INFORMATION_MESSAGE);
            
            return;
        }

        // The pattern gives the full month name in the default locale, then day, year, and hour on
        // the 1-24 clock (kk) with minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM-dd-yyyy_kk:mm");
        Date currentTime = new Date();
        String DateString = formatter.format(currentTime);
        // For fname "/data/run/line1.dat" Name is "line1.dat" and Path is "/data/run/", while a
        // bare file name gives an empty Path.
        String Name = new File(fname).getName();
        String Path = fname.substring(0, fname.lastIndexOf(Name));
        // The four fields are joined by commas without quoting, in the same order as the header
        // row.
        AuditOut.println(new String(Name+","+Path+","+DateString+","+oper));
        AuditOut.close();
    }
}
