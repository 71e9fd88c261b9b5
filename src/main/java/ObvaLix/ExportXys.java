/*
 * Shows a modal dialog for picking SEGY files and export settings, then writes one shotpoint and
 * coordinate row per trace of each ticked file into a single text file in one of five layouts. The
 * Export button runs WriteXys. It reads the dialog fields into this object's fields, asks for the
 * output file and opens one shared PrintWriter. It then calls ExportToFile for each selected file,
 * which reads shotpoints and XYs through Segy_2, optionally thins them to "ends and bends", and
 * hands them to one writer method per format. The used settings are stored back into the
 * MeldeBex_2 defaults afterwards.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class ExportXys 
{
   // ObvaLix export XY locations.

   public static final int SHORT_INT = 0;
   /**
    * Together with SHORT_INT these four codes follow the order of the Formats list shown in the
    * dialog, so a combo box index is passed straight to Segy_2 as a format code.
    */
   public static final int LONG_INT  = 1;
   public static final int IBM_FLOAT = 2;
   public static final int IEEE_FLOAT = 3;

   /**
    * Only used as the first argument of ReadSegyValue when shotpoints are read in ExportToFile.
    */
   public static final int TRACE = 2;

   /**
    * These values follow the order of OutFormats in the dialog, so OutputForm.getSelectedIndex()
    * selects the case in ExportToFile directly.
    */
   public static final int SEGP1 	 = 0;
   public static final int UKOA  	 = 1;
   public static final int LNSPXY	  = 2;
   public static final int CSV    	 = 3;
   public static final int LNTRSPXY = 4;

   /**
    * Cmrd and Ellipsoid hold combo box indices; they are passed unchanged to the Xys bearing and
    * lat/long conversion calls.
    */
   private int Cmrd;
   private int Ellipsoid;
   private String LineName;
   private int SpByte;
   private int Xbyte;
   private int Ybyte;
   /**
    * Shotpoint values read from the trace headers are divided by this unless it equals 1.
    */
   private float SpDivisor;
   private float XyScalar;
   private int SpFormat;
   private int XyFormat;
   private int OutputFormat;

   private File Output;
   /**
    * Keeps its last value between exports from the same dialog; for a file that does not exist
    * yet, append mode simply creates it.
    */
   private boolean Append = false;

   private JFrame MyParent;	 
   private ExpXysDlg dialog;
   /**
    * One writer per export run, shared by every writer method, so all selected SEGY files end up
    * in the same output file.
    */
   private PrintWriter out;
   private MyDirectories MyDirs;
   private boolean EditFlag;
   private MeldeBex_2 defaults;

   private boolean WroteHeader;  // Only one column header line
   /**
    * Kept as text because it is spliced directly into the %f patterns of the Ln Sp X Y and CSV
    * writers.
    */
   private String Decimals;

   /**
    * Both are set by Btn_actionPerformed just before WriteXys runs, and ExportToFile and
    * FindEndsBendsIndicies read them from here.
    */
   private boolean EndsBends;
   private double MaxBearing;

   /**
    * Each element of segyfiles must be a WorkingSet, because FilesPanel casts them.
    */
   public ExportXys(Vector segyfiles, JFrame parent, MyDirectories dirs, MeldeBex_2 defs)
   {
      // MyParent must be set before the dialog is built, since ExpXysDlg positions itself relative
      // to it.
      MyParent = parent;
      MyDirs = dirs;
      defaults = defs;

      WroteHeader = false;  //  For format 4, only one column header line.

      dialog  = new ExpXysDlg(segyfiles, defaults);
      // The dialog is modal, so this call blocks until Cancel hides it, and every export runs from
      // the dialog's Export button before the constructor returns.
      dialog.setVisible(true);                             //  Builds the query window    
   }

   //----------------------------------------------------------------------

   private void WriteXys(FilesPanel fpanel)
   {
      // The original cursor is kept so that every return path below can restore it.
      Cursor cursor = MyParent.getCursor();
      MyParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      // These values are read again on every Export click, so edits made between two exports take
      // effect. Text that does not parse throws NumberFormatException out of the button handler.
      SpByte     = Integer.parseInt(dialog.SpByte.getText());
      SpDivisor  = Float.parseFloat(dialog.SpDiv.getText());
      Xbyte      = Integer.parseInt(dialog.XbytePos.getText());
      Ybyte      = Integer.parseInt(dialog.YbytePos.getText());
      XyScalar   = Float.parseFloat(dialog.XySclr.getText());
      SpFormat   = dialog.SpForm.getSelectedIndex();
      OutputFormat = dialog.OutputForm.getSelectedIndex();    
      XyFormat   = dialog.XyForm.getSelectedIndex(); 
      Cmrd = dialog.Meridian.getSelectedIndex(); 
      Ellipsoid = dialog.EllipsoidLst.getSelectedIndex();
      Decimals = dialog.TfDecimals.getText();
      
      // In this block baddec is true when the text is acceptable. A negative number or non-numeric
      // text clears it. The check runs for every output format, including those where the field is
      // disabled; the default "2" passes.
      boolean baddec = true;
      try
      {
         int dec = Integer.parseInt(Decimals);
         if (dec < 0) baddec = false;
      }
      catch (NumberFormatException nfe) 
      {
         baddec = false;
      }
      if (!baddec)
      {   
         JOptionPane.showMessageDialog(dialog, "Number of decimals is invalid ", 
            "Survey Export", JOptionPane.ERROR_MESSAGE);	
         MyParent.setCursor(cursor);
         return;
      }
      
      // True means the next file gets a format header. It is cleared after the first exported file
      // when "At beginning of file" is chosen.
      boolean header = true;
      MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),
                                        1, 0,
                                        "Save export file as", false);

      // Only the SEGP-1 filter is passed true; the chooser starts with that one.
      chooser.AddFilter("seg", "SEGP-1 files  (*.seg)", true);
      chooser.AddFilter("uk*", "UKOOA files  (*.uk*)", false);
      chooser.AddFilter("txt", "TXT files  (*.txt)", false);
      chooser.AddFilter("csv", "CSV files  (*.csv)", false);

      chooser.SetFileFilter();
      chooser.setApproveButtonText("Export XYs");
      String fname = chooser.GetSelectedFileName(dialog);
      if (fname == null)
      {
         MyParent.setCursor(cursor);
         return;
      }

      // The folder is remembered as the export directory, so the next chooser opens in it.
      MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);

      // A name with no dot gets the extension of the active filter, found from the start of its
      // description. For example, "line7" with the UKOOA filter becomes "line7.uko". Any name that
      // already contains a dot, such as "a.b", is left alone.
      if (fname.indexOf('.') < 0)
      {
         FileFilter f = chooser.getFileFilter();
         int i = 0;
         String s = f.getDescription();
         if (s.startsWith("SEG")) fname = fname.concat(".seg");
         else
         if (s.startsWith("UKO")) fname = fname.concat(".uko");
         else
         if (s.startsWith("TXT")) fname = fname.concat(".txt");
         else
         if (s.startsWith("CSV")) fname = fname.concat(".csv");
      } 

      // The chosen name is joined to the chooser's current folder, so GetSelectedFileName is
      // expected to return a bare name.
      File CurrentDir = chooser.getCurrentDirectory();
      fname = CurrentDir + File.separator + fname;

      Output = new File(fname);
      // canRead serves as the existence test here.
      if (Output.canRead())
      {
         Object[] options = { "Overwrite", "Append", "Cancel" };
         int opt = JOptionPane.showOptionDialog(MyParent, "Output File Already Exists", "Warning",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null, options, options[0]);
         // showOptionDialog returns the index of the pressed button. 0 (Overwrite) equals
         // YES_OPTION, 1 (Append) equals NO_OPTION, 2 (Cancel) equals CANCEL_OPTION, and closing
         // the window gives CLOSED_OPTION.
         if (opt == JOptionPane.YES_OPTION) Append = false;
         if (opt == JOptionPane.NO_OPTION) Append = true;
         if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION)
         {
            MyParent.setCursor(cursor);
            return;
         }
      }

      try 
      {
         out = new PrintWriter(new FileOutputStream(Output, Append));
      } 
      catch (IOException e) 
      {
         JOptionPane.showMessageDialog(dialog, "Cannot write to file " + fname, 
             "Survey Export", JOptionPane.ERROR_MESSAGE);	
         MyParent.setCursor(cursor);
         return;
      }

      // The "once" radio button and the 'H' check box are read even for formats where they are
      // disabled. Only the SEGP-1 and UKOOA writers make use of the header flag.
      boolean HeadOnce = dialog.HeaderOnce.isSelected();
      boolean FcharH = dialog.FirstChar.isSelected();
      // Rows are visited in dialog order. Only ticked rows are exported, each under the line name
      // currently typed for it.
      for (int i = 0; i < fpanel.nfiles; i++) 
      {
         if (fpanel.Export[i].isSelected())
         {	
            LineName = fpanel.LineName[i].getText();
            ExportToFile(fpanel.InputFile[i].getText(), header, FcharH);
            if (header && HeadOnce) header = false;
         }
      }
       
      MyParent.setCursor(cursor);

      // Defaults are saved only after the loop has finished, so an export cancelled at the file
      // prompt leaves them unchanged.
      UpdateDefaults();
      JOptionPane.showMessageDialog(dialog, "Survey export complete\nClick \"Cancel\" button to dismiss dialog", 
         "Survey Export", JOptionPane.INFORMATION_MESSAGE);         
   }

   /**
    * The saved values become the initial contents of the next dialog, through the defaults read in
    * initializeComponent.
    */
   private void UpdateDefaults()
   {  
      defaults.SetSpByte(SpByte);
      defaults.SetSpFormat(SpFormat);
      // The divisor is stored as an int, so 2.5 is saved as 2.
      defaults.SetSpScalar((int)SpDivisor);
      defaults.SetXByte(Xbyte);
      defaults.SetYByte(Ybyte);
      defaults.SetXFormat(XyFormat);
      // X and Y share one format combo, so the same index is stored for both.
      defaults.SetYFormat(XyFormat);
      defaults.SetMapXyScalar(XyScalar);
   }

   //=====================================================================================

   private class FilesPanel extends JPanel
   {
       /**
        * The arrays run in parallel; index i of each array describes row i, which is the i-th
        * element of the file list.
        */
       private JCheckBox[] Export;     
       private MyTextField[] InputFile;     
       private MyTextField[] LineName;     

       private JLabel InputLabel;
       private JLabel LnameLabel;

       /**
        * nfiles equals the length of the arrays and is also the loop bound in WriteXys.
        */
       protected int nfiles;

       private FilesPanel(Vector FileListBox)
       {      
          nfiles = FileListBox.size();
          
          int InputFileWidth = 325;       // Default length of filetext field
          int LineNameWidth   = 150;      // Default length of linetext field
          int Xpos = 5;                   // Position in x

          Export = new JCheckBox[nfiles];
          InputFile = new MyTextField[nfiles];
          LineName = new MyTextField[nfiles];

          for (int i = 0; i < nfiles; i++)      // File names 
          {
             // Each checkbox starts with the selection state of its WorkingSet.
             WorkingSet set = (WorkingSet)FileListBox.get(i);
             File f = set.GetFile();
             String fname = f.getPath();
             Export[i] = new JCheckBox();
             Export[i].setPreferredSize(new Dimension(25, 25));
             Export[i].setSelected(set.GetSelected());
             InputFile[i] = new MyTextField(fname);
             fname = f.getName();
             // The default line name is the file name cut at its first dot, so "L12.final.sgy"
             // becomes "L12".
             if (fname.indexOf('.') >= 0) fname = fname.substring(0, fname.indexOf('.'));
             LineName[i] = new MyTextField(fname);
          }
          // With a null layout every child needs explicit bounds, which addComponent sets.
          setLayout(null);

          InputLabel = new JLabel("SEGY File Path"); 
          LnameLabel = new JLabel("Survey Line Name");
 
          // The labels start at x = 40, which lines them up with the text fields that sit after
          // the 30 px checkbox and a 5 px gap.
          Xpos = 5 + 35;
          addComponent(this, InputLabel, Xpos, 5, InputFileWidth, 25);
            
          Xpos += InputFileWidth + 5;
          addComponent(this, LnameLabel, Xpos, 5, LineNameWidth, 25);

          int Y = 30;
          for (int i = 0; i < nfiles; i++)
          {
             Xpos = 5;	

             addComponent(this, Export[i], Xpos, Y, 30, 25);
 
             Xpos += 35;
             addComponent(this, InputFile[i], Xpos, Y, InputFileWidth, 25);
	    
             Xpos += (InputFileWidth + 5);
             addComponent(this, LineName[i], Xpos, Y, LineNameWidth, 25);

	     Y +=  30;      
          }
          // The preferred size lets the enclosing JScrollPane scroll. With the default widths Xpos
          // ends at 5+35+325+5 = 370, giving a width of 370+150 = 520 and a height of 30+30 per
          // row.
          setPreferredSize(new Dimension(Xpos+LineNameWidth, 30+nfiles*30));        
       }

       /**
        * Lays out the same grid as the constructor. With expand false the default widths of 325
        * and 150 are restored; with expand true each column grows to the widest preferred width
        * among its fields.
        */
       private void ExpandTextFields(boolean expand)
       {
          int InputFileWidth = 325;
          int LineNameWidth   = 150;
          int nfiles = Export.length;
          int Xpos = 5;

          if (expand)
          {
             for (int i = 0; i < nfiles; i++)      // File names 
             {	
                // Widths only grow from the defaults, so short strings never shrink a column below
                // 325 or 150.
                InputFileWidth = Math.max(InputFileWidth, (int)InputFile[i].getPreferredSize().getWidth());
                LineNameWidth = Math.max(LineNameWidth, (int)LineName[i].getPreferredSize().getWidth()); 
             }
          }

         Xpos = 5 + 35;
         addComponent(this, InputLabel, Xpos, 5, InputFileWidth, 25);
            
         Xpos += (InputFileWidth + 5);
         addComponent(this, LnameLabel, Xpos, 5, LineNameWidth, 25);

         int Y = 30;
         for (int i = 0; i < nfiles; i++)
         {
            Xpos = 5;

            addComponent(this, Export[i], Xpos, Y, 30, 25);
  
            Xpos += 35;
            addComponent(this, InputFile[i], Xpos, Y, InputFileWidth, 25);
	    
            Xpos += (InputFileWidth + 5);
            addComponent(this, LineName[i], Xpos, Y, LineNameWidth, 25);

            Y +=  30;       
         }
         setPreferredSize(new Dimension(Xpos+LineNameWidth, 30+nfiles*30));          
         // Setting the viewport again makes the scroll pane pick up the new preferred size.
         dialog.scrollpane.setViewportView(this);
      }

      /**
       * Re-adding a component that is already a child of the container only moves it, so repeated
       * layouts do not duplicate rows.
       */
      private void addComponent(Container container, Component c, int x, int y,
	      int width, int height)
      {
         c.setBounds(x, y, width, height);
         container.add(c);
      }
   }

   //=====================================================================================
    
   private class ExpXysDlg extends JDialog
   {
      private JLabel   LbShotpoint, LbXys, LbFormat, LbDivisor, LbXyFormat, bScalar;
      private JLabel LbSpByte, LbXbyte, LbYbyte, LbCmrd, LbEllips, LbOutput, 
	                LbHeader, LbDecimals;
      private JScrollPane scrollpane;

      protected MyTextField LineName;
      protected MyComboBox SpForm;
      protected MyTextField SpDiv;
      protected MyTextField SpByte;
      protected MyComboBox XyForm;
      protected MyTextField XySclr;
      protected MyTextField XbytePos;
      protected MyTextField YbytePos;
      protected MyTextField TfDecimals; 
      protected MyTextField TfBearingDelta;
      protected MyComboBox Meridian;
      protected MyComboBox EllipsoidLst;
      protected MyComboBox OutputForm;
      protected MyButton OkBtn;
      protected MyButton HelpBtn;
      protected MyButton CancelBtn;
      protected boolean Ok;

      private FilesPanel fpanel;

      /**
       * Both header buttons are set selected before being grouped. Adding a selected button to a
       * group that already holds a selection deselects it, so HeaderOnce ends up as the choice.
       */
      protected JRadioButton HeaderOnce;
      protected JRadioButton HeaderAll;
      protected JCheckBox FirstChar;
      
      protected JRadioButton RbExportAll;
      protected JRadioButton RbEndsBends;

      JLabel LbBearing1, LbBearing2, LbDegrees;

      private JPanel contentPane;

      // Constructor and initializer methods

      public ExpXysDlg(Vector segyfiles, MeldeBex_2 defaults)
      {
         // setLocationRelativeTo comes after the components are built and sized, so the dialog's
         // final size is used for centring.
         initializeComponent(segyfiles, defaults);
         setTitle("Export XY Locations");
         setModal(true);
         Ok = false;
         setLocationRelativeTo(MyParent);
      }

      /**
       * Builds every widget, takes initial values from the defaults, and places everything at
       * fixed pixel bounds inside a scrollable panel.
       */
      public void initializeComponent(Vector segyfiles, MeldeBex_2 defaults)
      {
         // Text labels for the upper part of the dialog
         LbShotpoint = new JLabel("Shotpoint Number");
         LbXys       = new JLabel("XY Coordinates");
         LbFormat    = new JLabel("Format");
         LbDivisor   = new JLabel("Divisor");
         LbXyFormat  = new JLabel("Format");
         bScalar     = new JLabel("Scalar");
         LbSpByte    = new JLabel("Byte Position");
         LbXbyte     = new JLabel("X Byte Position");
         LbYbyte     = new JLabel("Y Byte Position");
         LbCmrd      = new JLabel("Central Meridian");
         LbEllips    = new JLabel("Ellipsoid");
         LbOutput    = new JLabel("Output Format");
         LbHeader    = new JLabel("Write SEGP-1 header");
         LbDecimals  = new JLabel("Decimal places for exported XYs");
         // OutputForm starts at SEGP-1, but its listener does not fire during construction, so the
         // decimals controls are disabled by hand here to match that state.
         LbDecimals.setEnabled(false);
        
         // Data entry widgets
         String[] Formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float"};

         fpanel = new FilesPanel(segyfiles);
         scrollpane = new JScrollPane(fpanel);

         // Shotpoint format, divisor and byte, and the X/Y byte and format, start from the stored
         // defaults; the decimal count always starts at "2".
         SpForm     = new MyComboBox(Formats, defaults.GetSpFormat());
         SpDiv      = new MyTextField(String.valueOf(defaults.GetSpScalar()));
         SpByte     = new MyTextField(String.valueOf(defaults.GetSpByte()));
         XyForm     = new MyComboBox(Formats, defaults.GetXFormat());
         // The scalar always starts at 1, even though UpdateDefaults saves it.
         XySclr     = new MyTextField("1");
         XbytePos   = new MyTextField(String.valueOf(defaults.GetXByte()));
         YbytePos   = new MyTextField(String.valueOf(defaults.GetYByte()));
         TfDecimals = new MyTextField("2");
         TfDecimals.setEnabled(false);

         // The arguments give the initially selected entries of the lists that Xys builds.
         Meridian    = Xys.GetCmrdComboBox(10);
         EllipsoidLst = Xys.GetEllipsoidsComboBox(2);

         String[] OutFormats = {"SEGP-1", "UKOOA", "Ln Sp X Y", "Ln,SP,X,Y", "Ln  Tr  Sp  X  Y"};
         // Selection changes switch the coordinate, decimals and header controls on or off through
         // OutputForm_actionPerformed.
         OutputForm = new MyComboBox(OutFormats, SEGP1);
         OutputForm.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               OutputForm_actionPerformed(e);
            }
         });

         JLabel LbHeader1 = new JLabel("Write Segp-1 header ");
         HeaderOnce = new JRadioButton("At beginning of file");
         HeaderOnce.setSelected(true);
         HeaderAll  = new JRadioButton("At beginning of each line");
         HeaderAll.setSelected(true);
         ButtonGroup BatchGroup = new ButtonGroup();
         BatchGroup.add(HeaderOnce);
         BatchGroup.add(HeaderAll);

         // When ticked, SEGP-1 header lines after the first start with 'H' instead of a space.
         FirstChar = new JCheckBox("Write 'H' in column one of all header lines", false);

         OkBtn = new MyButton("Export");
         OkBtn.setToolTipText("File browser will pop up to select output file");
         OkBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               Btn_actionPerformed(e, true);
            }
         });

         HelpBtn = new MyButton("Help");
         HelpBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               HelpBtn_actionPerformed(e);
            }
         });
         
         CancelBtn = new MyButton("Cancel");
         CancelBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               Btn_actionPerformed(e, false);
            }
         });

         MyButton ExpandBtn = new MyButton();
         ExpandBtn  = new MyButton("Expand Text Fields", "Expand the text fields to show entire strings");
         ExpandBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
   	         ExpandBtn_actionPerformed(e, true);
            }
         });

         MyButton ResetBtn = new MyButton();
         ResetBtn  = new MyButton("Reset Text Fields", "Reset the text fields to original sizes");
         ResetBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
   	         ExpandBtn_actionPerformed(e, false);
            }
         });

         // The two modes are grouped, so exactly one is active. Their listeners enable the bearing
         // threshold controls only for the ends-and-bends mode.
         RbExportAll = new JRadioButton("Export XYs for all traces in SEGY file(s).", true);
         RbEndsBends = new JRadioButton("Export XYs at \"ends and bends\" only");

         ButtonGroup ExpGroup = new ButtonGroup();
         ExpGroup.add(RbExportAll);
         ExpGroup.add(RbEndsBends);

         AddRadioListener(RbExportAll);
         AddRadioListener(RbEndsBends);

         LbBearing1 = new JLabel("A bend is defined as a change in bearing");
         LbBearing2 = new JLabel("from previous trace of greater than");
         TfBearingDelta = new MyTextField("10.0");
         LbDegrees = new JLabel("Degrees");

         // ----------- add components to window --------------------------------

         JPanel Window = new JPanel();
         Window.setLayout(null);

         // Every position below is an absolute pixel box inside the null-layout Window panel.
         addComponent(Window, scrollpane, 5, 5, 545, 135);

         addComponent(Window, LbShotpoint, 44, 348, 141, 18);
         addComponent(Window, LbXys, 322, 348, 205, 18);

         addComponent(Window, LbFormat, 35, 371, 60, 18);
         addComponent(Window, LbDivisor, 180, 371, 60, 18);
         addComponent(Window, LbXyFormat, 285, 371, 69, 18);
         addComponent(Window, bScalar, 442, 371, 60, 18);

         addComponent(Window, LbSpByte, 57, 425, 97, 18);
         addComponent(Window, LbXbyte, 288, 425, 106, 18);
         addComponent(Window, LbYbyte, 434, 425, 106, 18);

         addComponent(Window, LbCmrd, 235, 495, 148, 16);

         addComponent(Window, LbEllips, 254, 545, 141, 18);

         addComponent(Window, LbOutput, 236, 598, 144, 18);

         addComponent(Window, LbHeader, 225, 661, 221, 18);

         addComponent(Window, HeaderOnce, 200, 683, 216, 24);

         addComponent(Window, HeaderAll, 200, 706, 191, 24);

         addComponent(Window, FirstChar, 200, 729, 300, 24);

         addComponent(Window, LbDecimals, 200, 760, 220, 20);
         addComponent(Window, TfDecimals, 420, 760, 25, 25);

         addComponent(Window, SpDiv, 175, 394, 64, 22);
         addComponent(Window, XySclr, 442, 395, 64, 22);

         addComponent(Window, SpByte, 62, 447, 61, 22);
         addComponent(Window, XbytePos, 286, 447, 50, 22);
         addComponent(Window, YbytePos, 433, 447, 50, 22);

         addComponent(Window, SpForm, 32, 393, 129, 22);
         addComponent(Window, XyForm, 286, 394, 137, 22);

         addComponent(Window, Meridian, 104, 519, 366, 22);

         addComponent(Window, EllipsoidLst, 162, 569, 254, 22);

         addComponent(Window, OutputForm, 199, 621, 180, 22);

         addComponent(Window, OkBtn, 35, 801, 94, 39);
         addComponent(Window, HelpBtn, 230, 801, 94, 39);
         addComponent(Window, CancelBtn, 418, 801, 94, 39);

         addComponent(Window, ExpandBtn, 75, 145, 150, 30);
         addComponent(Window, ResetBtn, 310, 145, 150, 30);

         addComponent(Window, RbExportAll, 35, 190, 500, 20);
         addComponent(Window, RbEndsBends, 35, 215, 500, 20);

         addComponent(Window, LbBearing1, 35, 250, 350, 20);
         addComponent(Window, LbBearing2, 35, 275, 350, 20);
         addComponent(Window, TfBearingDelta, 325, 262, 60, 24);
         addComponent(Window, LbDegrees, 390, 262, 90, 20);

         // set size of the dialog
         this.setSize(new Dimension(550, 880));

         contentPane = (JPanel)this.getContentPane();
         // Window is made slightly smaller than the 550 x 880 dialog and placed in its own scroll
         // pane, so a smaller screen can still reach the buttons at the bottom.
         Window.setPreferredSize(new Dimension(this.getWidth() - 20, this.getHeight() - 25));
         JScrollPane scroller = new JScrollPane(Window);
         contentPane.add(scroller);

         // doClick fires the radio listener once, so the bearing controls start disabled to match
         // the "all traces" mode.
         RbExportAll.doClick();

      }

      /**
       * The same listener serves both buttons; it reads the ends-and-bends state instead of the
       * event source.
       */
      private void AddRadioListener(JRadioButton but)
      {
         but.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               boolean ebs = RbEndsBends.isSelected();
               LbBearing1.setEnabled(ebs);
               LbBearing2.setEnabled(ebs);
               LbDegrees.setEnabled(ebs);
               TfBearingDelta.setEnabled(ebs);
            }
         });      
      }

      private void addComponent(Container container, Component c, int x, int y,
	      int width, int height)
      {
         c.setBounds(x, y, width, height);
         container.add(c);
      }

      private void OutputForm_actionPerformed(ActionEvent e)
      {  
         // Indices 0 and 1 (SEGP-1, UKOOA) are the formats converted to lat/long, so only they
         // need the central meridian and the ellipsoid.
         boolean enb = OutputForm.getSelectedIndex() < 2;
         Meridian.setEnabled(enb);
         EllipsoidLst.setEnabled(enb);

         // Indices 2 to 4 print X and Y directly, which is the only place the decimal count is
         // used.
         boolean dec = OutputForm.getSelectedIndex() > 1;
         LbDecimals.setEnabled(dec);
         TfDecimals.setEnabled(dec);

         // Only index 0 (SEGP-1) enables the header controls.
         boolean segp1 = OutputForm.getSelectedIndex() == 0;
         LbHeader.setEnabled(segp1);
         HeaderOnce.setEnabled(segp1);
         HeaderAll.setEnabled(segp1);
         FirstChar.setEnabled(segp1);
      }

      private void Btn_actionPerformed(ActionEvent e, boolean ok)
      {
         if (ok)
         {
            Ok = ok;
            // The mode and threshold are copied into the outer object before WriteXys, because
            // ExportToFile and FindEndsBendsIndicies read them from there. The dialog stays open
            // afterwards, so several exports can be run.
            EndsBends = RbEndsBends.isSelected();
            MaxBearing = Double.parseDouble(TfBearingDelta.getText());
            WriteXys(fpanel);
         }
         else
            this.setVisible(false);
      }

      private void ExpandBtn_actionPerformed(ActionEvent e, boolean expand)
      {
         fpanel.ExpandTextFields(expand);
      }
      
      private void HelpBtn_actionPerformed(ActionEvent e)
      {
         // The help action is whatever constructing MyUrl with these three arguments does; the
         // object is not kept.
         MyUrl url = new MyUrl("obvalix", "oper", "expxy");
      }

   }

   //=======================================================================================

   private void ExportToFile(String path, boolean header, boolean fcharh)
   {
      // Traces are counted from 1, so a file with N traces yields N shotpoints and N XY pairs read
      // over traces 1 to N.
      Segy_2 segy = new Segy_2(new File(path), true);
      int StartTrace = 1;
      int EndTrace = segy.NumberOfTraces();
      int ntr = (EndTrace - StartTrace) + 1;

      double[] SpBuff = new double[ntr];

      for (int i = 0; i < ntr; i++)
      {
         // The loop index is zero-based while trace numbers are one-based, which is why i+1 is
         // passed. For example, a header value of 2010 with divisor 2 gives 1005.
         SpBuff[i] = segy.ReadSegyValue(TRACE, SpFormat, SpByte, i+1);      
         if (SpDivisor != 1) SpBuff[i] /= SpDivisor;
      }

      // XyBuff index i matches SpBuff index i, and every later step keeps that pairing.
      Xys XyBuff = segy.ReadXys(XyFormat, Xbyte, Ybyte, StartTrace, EndTrace);
      if (XyScalar != 1) XyBuff.ScaleXys(XyScalar);

      // The same index list thins both buffers, so each kept shotpoint stays paired with its XY.
      if (EndsBends)
      {
         int[] indicies = FindEndsBendsIndicies(XyBuff);
         SpBuff = GetEndsBendsSps(SpBuff, indicies);
         XyBuff = GetEndsBendsXys(XyBuff, indicies);
      }

      // The Ln Sp X Y and Ln Tr Sp X Y layouts share one writer, with the flag adding the trace
      // column.
      switch(OutputFormat)
      {
         case SEGP1:
            WriteSegp1File(SpBuff, XyBuff, path, header, fcharh);
            break;
          case UKOA:
            WriteUkoaFile(SpBuff, XyBuff, header);
             break;
          case LNSPXY:
             WriteLnSpXyFile(SpBuff, XyBuff, false);
             break;
          case CSV:
             WriteCsvFile(SpBuff, XyBuff);
             break;
          case LNTRSPXY:
             WriteLnSpXyFile(SpBuff, XyBuff, true);
             break;
          default:
            return;
      }
   }

   // Keeps the first point, the points on either side of each bend, and the last point
   private int[] FindEndsBendsIndicies(Xys XyBuff)
   {
      // Index 0 is always kept. Bearings are read from index 1 onward, and the last index is added
      // after the loop.
      ArrayList alind = new ArrayList<Integer>();

      alind.add(new Integer(0));

      int indx  = 1;
      // The first bearing compared is the one Xys returns for index 1. Each later one is compared
      // with its predecessor.
      double bearing = XyBuff.GetXyBearing(Cmrd, Ellipsoid, indx);

      indx += 1;
      while (indx < XyBuff.GetLength())
      {
         double next = XyBuff.GetXyBearing(Cmrd, Ellipsoid, indx);
         // When two consecutive bearings differ by more than MaxBearing, both points around the
         // change are kept. Bends at consecutive indices add the shared index twice, and those
         // duplicates are written as repeated rows.
         if (Math.abs(next - bearing) > MaxBearing)
         {
            alind.add(new Integer(indx-1));   
            alind.add(new Integer(indx));
         }
         bearing = next;
         indx += 1;
      }

      // After the loop indx equals GetLength(). With 5 points, for example, the loop checks
      // indices 2 to 4 and this line adds 4, the last point.
      alind.add(new Integer(indx-1));   

      // Convert to an array of int
      alind.trimToSize();
      // The list is unboxed into an int array so the two Get...EndsBends methods can index with
      // it.
      int[] inds = new int[alind.size()];
      for (int j = 0; j < inds.length; j++)
      {
         Integer n = (Integer)alind.get(j);
         inds[j] = n;
      }

      return(inds);
   }

   /**
    * Copies the shotpoints at the kept indices in list order, so the result is as long as the
    * index list, duplicates included.
    */
   private double[] GetEndsBendsSps(double[] SpBuff, int[] indicies)
   {
      double[] sps = new double[indicies.length];

      int n = 0;
      for (int i = 0; i < indicies.length; i++)
      {
         sps[n++] = SpBuff[indicies[i]];
      }

      return(sps);
   }

   /**
    * Builds a new Xys holding only the kept coordinates, in the same order as GetEndsBendsSps, so
    * the pairing by position is kept.
    */
   private Xys GetEndsBendsXys(Xys XyBuff, int[] indicies)
   {
      Xys xys = new Xys(indicies.length);

      int n = 0;
      for (int i = 0; i < indicies.length; i++)
      {
         xys.SetXY(XyBuff.GetDoubleX(indicies[i]), XyBuff.GetDoubleY(indicies[i]), n++);
      }

      return(xys);
   }

   /**
    * Writes fixed-width SEGP-1 rows of line name, shotpoint, scaled lat/long and scaled X/Y. An
    * optional header is written first.
    */
   private void WriteSegp1File(double[] SpBuff,  Xys XyBuff, String path, boolean header, boolean FcharH)
   {
      // fc is the first character of every header line except the first, which always starts with
      // "H".
      String fc = " ";
      if (FcharH) fc = "H";

      // The header is 20 lines: 8 fixed lines, 7 filler lines, the lat/long note and 4 more filler
      // lines.
      if (header)
      {
         String str = "H   Acme Geodata Co.";
       	 out.println(str);
         str = fc;
       	 out.println(str);
         str = fc + " SEGP-1 format X Y Coordinate file";
       	 out.println(str);
         str = fc;
       	 out.println(str);
         str = fc + " From SEGY file " + path;
       	 out.println(str);
         str = fc;
       	 out.println(str);

         // The pattern gives the full month name, day, four-digit year and 12-hour time with
         // AM/PM.
         SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy, 'at' hh:mm a");
         Date currentTime_1 = new Date();
         String DateString = formatter.format(currentTime_1);
         str = fc + " Exported from ObvaLix on "+DateString;
       	 out.println(str);
         str = fc;
       	 out.println(str);
         str = fc;
         for (int i = 0; i < 7; i++)
        	   out.println(str);
         str = fc + " Lat-longs are in Degree Minute Seconds";
       	 out.println(str);
         for (int i = 0; i < 4; i++)
        	    out.println(fc);
      }

      // Column widths are fixed: line name left-justified in 19 characters, then shotpoint 5,
      // latitude and longitude 9 each, X 6 and Y 7.
      MyFormat linef = new MyFormat("%-19s");
      MyFormat Spf = new MyFormat("%5d");    
      MyFormat latf = new MyFormat("%9d");
      MyFormat xf  = new MyFormat("%6d");
      MyFormat yf  = new MyFormat("%7d");

      // Coordinates come from the buffer after FromUtmsToLatLon is called with the chosen meridian
      // and ellipsoid.
      XyBuff.FromUtmsToLatLon(Cmrd, true, Ellipsoid);

      for (int i = 0; i < SpBuff.length; i++)
      {
         // Only whole-number shotpoints are written. After dividing by 2, for example, 1005.0 is
         // written and 1005.5 is skipped.
         if (Math.IEEEremainder(SpBuff[i], 1.0) == 0.0)
         {
            String str = " ";
            str += linef.format(LineName);
            str += Spf.format((int)SpBuff[i]);
            // Latitude is scaled by 1,000,000 and truncated. Longitude is scaled by -1,000,000, so
            // a negative value prints as a positive number with "W".
            str += latf.format((int)(XyBuff.GetLat(i)*1000000.0))  + "N";
            str += latf.format((int)(XyBuff.GetLon(i)*-1000000.0)) + "W ";
            // X and Y are scaled by 10 and truncated to whole numbers before formatting.
            str += xf.format((int)(XyBuff.GetX(i)*10.0f));
            str += yf.format((int)(XyBuff.GetY(i)*10.0f));
         	   out.println(str);
         }
      }
      out.flush();
   }

   /**
    * Writes UKOOA-style rows with lat/long and X/Y kept as decimals instead of truncated integers.
    */
   private void WriteUkoaFile (double[] SpBuff, Xys XyBuff, boolean header)
   {
      // The header is 11 fixed lines. Only the zone on the H19 line depends on the chosen central
      // meridian.
      if (header)
      {
         String str = "H01   Prospect Area Name";
      	 out.println(str);
         str = "H02   Survey Date";
      	 out.println(str);
         str = "H03   Client";
      	 out.println(str);
         str = "H04   Geophysical Contractor";
      	 out.println(str);
         str = "H05   Survey Contractor";
      	 out.println(str);
         str = "H06   Survey Calc. Contractor";
      	 out.println(str);
         str = "H14   GEODETIC DATUM              NAD 1927";
      	 out.println(str);
         str = "H18   Projection Name             Universal Transverse Mercator";
      	 out.println(str);
         str = "H19   UTM Zone                    Zone " + (int)Xys.GetCmrd(Cmrd);
      	 out.println(str);
         // The two H26 lines are column templates for the fixed-width rows written below.
         str = "H26....LINE.....><..SP..><..LAT...><..LONG...><..EA...><..NO...><ELEV.>.......... ";
      	 out.println(str);
         str = "H26                      DDMMSSSSSNDDDMMSS.SSE";
      	 out.println(str);
      }

   	// Row widths are line name 17, shotpoint 8, latitude 9, longitude 10, X 9 and Y 10 characters.
   	MyFormat linef = new MyFormat("%-17s");
      MyFormat spf = new MyFormat("%8d");    
   	MyFormat latf = new MyFormat("%9.2f");
      MyFormat longf = new MyFormat("%10.2f");
      MyFormat xf  = new MyFormat("%9.1f");
   	MyFormat yf  = new MyFormat("%10.1f");

   	XyBuff.FromUtmsToLatLon(Cmrd, true, Ellipsoid);

      for (int i = 0; i < SpBuff.length; i++)
      {
         if (Math.IEEEremainder(SpBuff[i], 1.0) == 0.0)
         {
      	   String str = linef.format(LineName);
  	         str += spf.format((int)SpBuff[i]);
  	         // Lat/long are scaled by 10,000 and printed with 2 decimals, longitude negated as in
  	         // the SEGP-1 writer.
  	         str += latf.format(XyBuff.GetLat(i)*10000.0) + "N";
      	   str += longf.format(XyBuff.GetLon(i)*-10000.0) + "W";
  	         str += xf.format(XyBuff.GetX (i) * 10.0f);
  	         str += yf.format(XyBuff.GetY (i) * 10.0f);
  	         // Every row ends with the constant elevation field "0000.0".
  	         str += "0000.0";
      		out.println(str);
         }
      }
      out.flush();
   }

   /**
    * When trace is true, a trace column is added and one column-heading line is written, once per
    * export.
    */
   private void WriteLnSpXyFile (double[] SpBuff, Xys XyBuff, boolean trace)
   {
      // WroteHeader is only reset when a new ExportXys is built, so multiple files and repeated
      // exports from the same dialog share a single heading.
      if (trace && !WroteHeader)
      {
      	String str = ">----------LINENAME----------<>-TRACE--<>---SP---<>----X---<>-------Y-----<";
      	out.println(str);
         WroteHeader = true;
      }

   	MyFormat linef = new MyFormat("%-30s");
      MyFormat spf = new MyFormat("%10d");    
   	// Decimals is spliced into the pattern, so "3" gives "%15.3f". The integer pattern is used
   	// instead when the value is "0".
   	MyFormat xyf  = new MyFormat("%15." + Decimals + "f");
      MyFormat xyd  = new MyFormat("%15d");

      for (int i = 0; i < SpBuff.length; i++)
      {
         if (Math.IEEEremainder(SpBuff[i], 1.0) == 0.0)
         {
            String str = linef.format(LineName);
            // i+1 is the position in SpBuff. After ends-and-bends thinning it counts kept points,
            // not trace numbers in the SEGY file.
            if (trace) str += spf.format(i+1);
  	         str += spf.format((int)SpBuff[i]);
            // With "0" decimals, X and Y are truncated to int instead of rounded by the %f
            // pattern.
            if (Decimals.equals("0"))
            {
  	            str += xyd.format((int)XyBuff.GetX (i));
  	            str += xyd.format((int)XyBuff.GetY (i));
            }
            else
            {
  	            str += xyf.format(XyBuff.GetX (i));
  	            str += xyf.format(XyBuff.GetY (i));
            }
      		out.println(str);
         }
      }
      out.flush();
   }

   /**
    * Writes unpadded rows of line name, shotpoint, X and Y separated by commas, with no header
    * line. Shotpoints that are not whole numbers are skipped as in the other writers.
    */
   private void WriteCsvFile (double[] SpBuff, Xys XyBuff)
   {
   	MyFormat linef = new MyFormat("%s");
      MyFormat spf = new MyFormat("%d");    
   	// With Decimals "2", a row looks like "L1,1001,500000.25,4100000.75"; with "0", X and Y are
   	// truncated integers.
   	MyFormat xyf  = new MyFormat("%." + Decimals + "f");
      MyFormat xyd  = new MyFormat("%d");

      for (int i = 0; i < SpBuff.length; i++)
      {
         if (Math.IEEEremainder(SpBuff[i], 1.0) == 0.0)
         {
            // The line name is written as typed, so a name containing a comma adds an extra field
            // to the row.
            String str = linef.format(LineName) + ",";
  	         str += spf.format((int)SpBuff[i]) + ",";
            if (Decimals.equals("0"))
            {
  	            str += xyd.format((int)XyBuff.GetX (i)) + ",";
  	            str += xyd.format((int)XyBuff.GetY (i));
            }
            else
            {
  	            str += xyf.format(XyBuff.GetX (i)) + ",";
  	            str += xyf.format(XyBuff.GetY (i));
            }
      		out.println(str);
         }
      }
      out.flush();
   }
}
