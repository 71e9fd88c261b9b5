/*
 * Builds a list of trace-header fields to export from SEGY files and writes them to a text file,
 * one line per trace. Each field has a start byte, a format code, a number of decimals and a
 * column width. The display strings in model and the ExportField objects in ExportFields are
 * parallel lists at the same index, so adding, removing and moving a field changes both. The
 * constructor must find a selected working-set entry and open it as MySegy before AddField can
 * preview values from it. Field lists can be saved to a format file with FILE_TYPE and FIELD
 * records and imported again; export walks every selected working-set file into a single output.
 */
package ObvaLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class UserExportDlg extends JDialog  {
    /**
     * Format codes are stored in ExportField and written to format files as numbers; SHORT_INT (0)
     * is declared further down. AddField and ExportToFile switch on these codes to choose the
     * trace reader, and GetFormatString turns them into display text.
     */
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int SEISX = 7;
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;

    /**
     * Section codes; of these, this class reads only EBCHEAD, which AddField compares with the
     * start byte to skip reading and previewing a trace value.
     */
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;
    public static final int BLANK = 4;



	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
        private JLabel jLabel7;
	private JRadioButton RbDelimiter;
	private JRadioButton RbColumnar;
	private MyTextField TfDelimiter;
	/**
	 * The list view shows the model, whose rows line up by index with ExportFields; the selected
	 * index drives remove, move up and move down.
	 */
	private JList JlExport;
	private JScrollPane jScrollPane1;
	private MyButton BtAdd;
	private MyButton BtRemove;
	private MyButton BtUp;
	private MyButton BtDown;
        private MyButton BtImportFmt;
        private MyButton BtSaveFmt;
	private MyButton BtExport;
        private MyButton BtHelp;
        private MyButton BtCancel;
	private JPanel contentPane;
	private DefaultListModel model;
	private ButtonGroup btnGroup1;
	public static final int SHORT_INT = 0;
	private JFrame MyParent;
	private File ExportFile;
	private Segy_2 MySegy;
	/**
	 * Set only when the chosen export file already exists; otherwise it keeps its last value,
	 * which starts as false, so FileWriter truncates.
	 */
	private boolean Append = false;
        private int LnameIndx;
        /**
         * Vector of WorkingSet entries; only entries with GetSelected() true are opened, both in
         * the constructor and during export.
         */
        private Vector ExportSet;
        /**
         * Stays null until the first Add Field or format import, so every reader checks for null
         * before using size().
         */
        private ArrayList ExportFields;
        private MyDirectories MyDirs;
        /**
         * The last format code and decimal count used by AddField, handed to AddExportFieldDlg as
         * starting values; ExportToFile also overwrites Format while it loops over fields.
         */
        private int Format;
        private int Decimal;


	//Construct and show the dialog
	public UserExportDlg(Vector SegyFiles , JFrame parent, MyDirectories dirs) {
		 //constructor  to initialize the contents of the dialog.
		
		initializeComponent();

                // init export fields
                ExportFields = null;
                MyDirs = dirs;
                Format = LONG_INT;
                Decimal = 0;

		MyParent = parent;
                // Scans for the first selected working-set entry and expects at least one entry in
                // the vector. For entries [unselected, selected], get(0) leaves n=1, the loop
                // reads get(1), and the scan stops with n=2 on the selected entry.
                int n = 0;

                ExportSet = SegyFiles;
                WorkingSet set = (WorkingSet)ExportSet.get(n++);
                
                while( !set.GetSelected() && n < ExportSet.size()) {
                    set = (WorkingSet)ExportSet.get(n++);
                }
                
                // If the scan ran off the end, set is the last entry and still unselected; the
                // dialog then reports the problem and returns without ever becoming visible.
                if(!set.GetSelected()) {
                    // somethings wrong
                    JOptionPane.showMessageDialog(parent,"No SEGY files selected in working Set","UserExportDlg",JOptionPane.ERROR_MESSAGE);
                    return;
                }

		// This first selected file supplies the preview values and line name shown when fields are
		// added; export opens each file again on its own.
		MySegy = new Segy_2(set.GetFile(),true);

		setLocationRelativeTo(parent);
		setVisible(true);
                
                
	}


	
    private void initializeComponent() {

		jLabel1 = new JLabel("Export");
		jLabel2 = new JLabel("Export");
		jLabel3 = new JLabel("Export");
		jLabel4 = new JLabel("Bytes");
                jLabel5 = new JLabel("Formats");
                jLabel6 = new JLabel("Value (Current Trace)");
                jLabel7 = new JLabel("Decimal places");

		RbDelimiter = new JRadioButton();
		RbColumnar = new JRadioButton();
                TfDelimiter = new MyTextField();
                model = new DefaultListModel();
                JlExport = new JList(model);
                // A monospaced font makes the fixed-width preview columns built in AddField (30,
                // 30, 24 and 6 characters) line up under the header labels.
                JlExport.setFont(new Font("Monospaced",Font.BOLD,12));
                jScrollPane1 = new JScrollPane();
		BtAdd = new MyButton();
		BtRemove= new MyButton();
		BtUp= new MyButton();
		BtDown= new MyButton();
                BtImportFmt = new MyButton("Import Format");
                BtImportFmt.setToolTipText("Get input fields from text file");
                BtImportFmt.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        BtImportFmt_actionPerformed(evt);
                    }
                });
                BtSaveFmt = new MyButton("Save Format");
                BtSaveFmt.setToolTipText("Save export fields to text file");
                BtSaveFmt.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        BtSaveFmt_actionPerformed(evt);
                    }
                });
		BtExport = new MyButton();
                BtCancel = new MyButton();
                BtHelp = new MyButton();
		contentPane = (JPanel) this.getContentPane();

		btnGroup1= new ButtonGroup();

		RbDelimiter.setText("Export fields separated by ");
		// Delimited output with a comma is the default; the two radio buttons become mutually
		// exclusive once both are added to btnGroup1 below.
		RbDelimiter.setSelected(true);

		RbColumnar.setText("Export fields in columnar format");

		TfDelimiter.setText(",");

		jScrollPane1.setViewportView(JlExport);


		BtAdd.setText("Add Field");
                BtAdd.setToolTipText("Add an export field");

		BtAdd.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtAdd_actionPerformed(evt);
		}
		});
                
		BtRemove.setText("Remove Field");

                BtRemove.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtRemove_actionPerformed(evt);
		}
		});

     		BtUp.setText("Move Up");
                BtUp.setToolTipText("Move this field up in export order");

		BtUp.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtUp_actionPerformed(evt);
		}
		});

		BtDown.setText("Move Down");
                BtDown.setToolTipText("Move this field down in export order");

		BtDown.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtDown_actionPerformed(evt);
		}
		});

                  
		BtExport.setText("Export");
                BtExport.setToolTipText("Export fields to ASCII file");

		BtExport.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtExport_actionPerformed(evt);
		}
		});

                BtHelp.setText("Help");
                BtHelp.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtHelp_actionPerformed(evt);
		}
		});

		BtCancel.setText("Cancel");
		BtCancel.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		        BtCancel_actionPerformed(evt);
		}
		});

        // With a null layout, every component is placed by absolute bounds through addComponent,
        // so each one must be given a size or it will not appear.
        contentPane.setLayout(null);
		addComponent(contentPane, jLabel1, 42,26,60,18);
		addComponent(contentPane, jLabel2, 265,26,60,18);
		addComponent(contentPane, jLabel3, 424,26,60,18);
     	addComponent(contentPane, jLabel4, 42,48,60,18);
		addComponent(contentPane, jLabel5, 265,48,60,18);
		addComponent(contentPane, jLabel6, 424,48,150,18);
		addComponent(contentPane, jLabel7, 574,48,150,18);

		addComponent(contentPane, RbDelimiter, 33,369,200,24);
		addComponent(contentPane, RbColumnar, 33,400,250,24);
		addComponent(contentPane, TfDelimiter, 245,371,47,22);

		addComponent(contentPane, jScrollPane1, 19,79,616,195);
     	addComponent(contentPane, BtAdd, 24,292,112,42);
		addComponent(contentPane, BtRemove, 166,292,122,42);
		addComponent(contentPane, BtUp, 352,292,112,42);
		addComponent(contentPane, BtDown, 494,292,112,42);
                addComponent(contentPane, BtImportFmt, 352,369,112,42);
                addComponent(contentPane, BtSaveFmt, 494,369,112,42);
                addComponent(contentPane, BtExport, 32,452,112,42);
                addComponent(contentPane, BtHelp, 278,452,112,42);
                addComponent(contentPane, BtCancel, 525,452,112,42);

		btnGroup1.add(RbDelimiter);
		btnGroup1.add(RbColumnar);

                LnameIndx = -1;

    	setTitle("UserASCII  Export");
    	setSize(new Dimension(692,560));

    }


    private void addComponent(Container container,Component c, int x,int y,int width,int height) {
    	c.setBounds(x,y,width,height);
    	container.add(c);
    }



    private void BtAdd_actionPerformed(java.awt.event.ActionEvent evt) {
        
        // The list is created before the add dialog opens, so AddField has a list to append to.
        if(ExportFields == null) {
            ExportFields = new ArrayList();
        }
        
          // The dialog gets this dialog as owner and the last format and decimals as starting
          // values.
          new AddExportFieldDlg(this,Format,Decimal);

    }

    private void BtHelp_actionPerformed(java.awt.event.ActionEvent evt) {
         new MyUrl("obvalix","oper","expuser");
    }

    private void BtImportFmt_actionPerformed(java.awt.event.ActionEvent evt) {

        // The chooser starts in the remembered import directory, and the directory the user
        // browses to is stored back only if a file is actually chosen.
        MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR),0,0,"Select format file",false);

        chooser.AddFilter(new String[] {"fmt", "txt"},
                        "Format files  (*.fmt , *.txt)",
                        true);

        File FormatFile = chooser.GetSelectedFile(this);
        if(FormatFile == null) return;

        MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.IMPORT_DIR);

        try {
            MyBufferedReader buffer = new MyBufferedReader(new FileReader(FormatFile));
            // ExportFields is emptied, or created, before any records are read, so imported FIELD
            // records are not mixed with earlier field definitions.
            if(ExportFields != null) { ExportFields.clear(); }
            else ExportFields = new ArrayList();
            
            String str = buffer.readLine();

            while(str != null) {
                // Lines are split on runs of whitespace, and lines starting with # or any other
                // word match neither branch and are ignored. For FILE_TYPE   DELIMITED   "," the
                // tokens are FILE_TYPE, DELIMITED and ",". substring(1,2) takes only the first
                // character after the opening quote, so a delimiter survives the round trip only
                // if it is one character long.
                if(str.startsWith("FILE_TYPE")) {
                    String[] tokens = str.split("\\s+");
                    if(tokens[1].equals("DELIMITED")) {
                        // doClick selects the radio button through its normal action, so the
                        // button group deselects the other button.
                        RbDelimiter.doClick();
                        TfDelimiter.setText(tokens[2].substring(1,2));
                    }
                    else {
                        RbColumnar.doClick();
                    }
                }
                else if(str.startsWith("FIELD")) {
                    String[] tokens = str.split("\\s+");
                    // A LINENAME record is written as FIELD LINENAME -1 0 width, so tokens[4] is
                    // the column width; start byte and format become -1 and decimals 0.
                    if(tokens[1].equals("LINENAME")) {
                      AddField(   -1,
                                  -1,
                                  0,
                                  Integer.parseInt(tokens[4]));
                    }
                    else {
                      // A numeric record such as FIELD 189 1 0 10 becomes AddField(189, 1, 0, 10):
                      // start byte, format code, decimals and column width. Each call also leaves
                      // Format and Decimal set to that record's values.
                      AddField( Integer.parseInt(tokens[1]),
                                Integer.parseInt(tokens[2]),
                                Integer.parseInt(tokens[3]),
                                Integer.parseInt(tokens[4]));
                    }
                } 
                
                str = buffer.readLine();
            }
            
            // An IOException ends the import without a message; fields added before the failure
            // remain.
            buffer.close();
        }
        catch (IOException e) {

        }


    }

    private void BtSaveFmt_actionPerformed(java.awt.event.ActionEvent evt) {

        // Saving an empty list is refused with a message, and no file chooser is shown.
        if((ExportFields == null) || (ExportFields.size() == 0)) {
                               JOptionPane.showMessageDialog(this,
                        "No Export items defined",
                        "Save Format",
                        JOptionPane.INFORMATION_MESSAGE);
                               return;
        }

        MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),1,0,"Save format file",false);

        chooser. AddFilter(new String[] {"fmt", "txt"},
                        "Format files  (*.fmt , *.txt)",
                        true);

        File FormatFile = chooser.GetSelectedFile(this);
        if(FormatFile == null) return;

        MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.EXPORT_DIR);

        try {
            // FileWriter without an append flag replaces any existing file with the same name.
            PrintWriter out = new PrintWriter(new FileWriter(FormatFile));

            out.println("#    User Export Format File");
            out.println("#");
            out.println("#  Lines starting with # are comments ");
            out.println("#");
            out.println("#  FILE_TYPE 0 for delimited format, 1 for columnar output");
            out.println("#  for delimited format second field is delimiter in double quotes");
            out.println("#");
            // The delimiter is written between double quotes, which is the form the FILE_TYPE
            // parser in BtImportFmt_actionPerformed strips with substring(1,2).
            if( RbDelimiter.isSelected()) {
               out.println("FILE_TYPE   DELIMITED   \"" + TfDelimiter.getText() + "\"");
            }
            else {
               out.println("FILE_TYPE   COLUMNAR");
            }
            out.println("#");
            out.println("#  Format codes  ");
            out.println("#   ASCII                -1");
            out.println("#   16 bit integer        0");
            out.println("#   32 bit integer        1");
            out.println("#   IBM Floating point    2");
            out.println("#   IEEE Floating point   3");
            out.println("#   8 bit integer         4");
            out.println("#");
            out.println("#");
            out.println("#  list export header items in order ");
            out.println("#   column 1    'FIELD'");
            out.println("#   Column 2    Byte location  (For Line of file name must be 'LINENAME'");
            out.println("#   Column 3    Format code as above");
            out.println("#   Column 4    Decimal places to display for IBM_FLOAT and IEEE_FLOAT format");
            out.println("#   Column 5    Column width for columnar output. Ignored for delimited output");
            out.println("#  One or more blanks between columns.");
            out.println("#");
            out.println("#  LINENAME will export filename up to first dot, or SeisX linename from binary header");
            out.println("#   FIELD records define export header items");
            out.println("#    Byte or Lname   Format   Decimals  Col Width");
            // %10d right-justifies each number in ten characters, so e.g. byte 189 becomes seven
            // spaces then 189. Values shorter than ten characters therefore stay separated by
            // blanks, which the whitespace split on import relies on.
            MyFormat fmt2 = new MyFormat("%10d");
            for(int i=0; i<ExportFields.size(); i++) {
                ExportField ef = (ExportField)ExportFields.get(i);
                // A start byte of -1 marks the line-name field and is written as the LINENAME
                // keyword, so import sends it back down the line-name branch.
                if(ef.GetByte() == -1) {
                  out.println("FIELD  LINENAME        -1         0" + fmt2.format(ef.GetColWidth()));
                }
                else {
                   out.println("FIELD" + fmt2.format(ef.GetByte())
                                + fmt2.format(ef.GetFormat())
                                + fmt2.format(ef.GetDecimals())
                                + fmt2.format(ef.GetColWidth()));

                }
            }
            out.flush();
            out.close();

        }
        catch (IOException e) {
            JOptionPane.showMessageDialog(this,
                                    "Could not save format file",
                                    "Save Format",
                                    JOptionPane.ERROR_MESSAGE);
            // Returning here keeps the success message from appearing after a write failure.
            return;

        }

        JOptionPane.showMessageDialog(this,
                                    "Format saved to file",
                                    "Save Format",
                                    JOptionPane.INFORMATION_MESSAGE);

    }
    /**
     * Adds one field and a matching preview row, showing the value read from trace 1 of MySegy.
     * Calling it also overwrites the shared Format and Decimal fields with fm and dec.
     */
    protected void AddField(int sb, int fm, int dec, int width) {

     MyFormat fmt = new MyFormat("%-30s");

     int StartByte = sb;
     Format = fm;
     Decimal = dec;
     ExportField ef = new ExportField(sb,fm,dec,width);

     // A start byte of -1 means the line-name field: the preview shows the name derived from the
     // first selected file's path, and no trace is read.
     if(StartByte == -1) {
        // its for LINENAME, just put text to model list
        String Lname = GetLname(MySegy);
        model.addElement(new String("File / Line Name              ASCII                         " + Lname));
        ExportFields.add(ef);
        return;
     }

     // The shown end byte covers 4 bytes by default, which also applies to the float codes. For
     // start 189 the range is 189 - 192 for 32-bit integers and floats, 189 - 190 for SHORT_INT
     // and 189 - 189 for SINGLE_BYTE.
     int EndByte = StartByte + 3;
     if(Format == SHORT_INT)  EndByte = StartByte + 1;
     if(Format == SINGLE_BYTE)  EndByte = StartByte;

     // It's file byte, build export field
     String FmtStr = GetFormatString(Format);

     // A start byte equal to EBCHEAD (0) skips the trace read and the preview row.
     if(StartByte != EBCHEAD) {
           // get value from current trace
           int value = 0;
           float fvalue = 0.0F;
           // Byte range and format name each fill a left-justified 30-character column, e.g. "189
           // - 192" then "32 Bit Integer".
           String str = fmt.format(String.valueOf(StartByte) + " - " + String.valueOf(EndByte)) +
                         fmt.format(FmtStr);

           // The preview always comes from trace 1, since trace numbers here are 1-based, matching
           // the i+1 used in ExportToFile.
           MySegy.ReadTrace(1);

           // get field from current trace
           switch(Format) {
                case SHORT_INT:
                     value = MySegy.ReadTraceShort(StartByte);
                     break;
                case LONG_INT:
                     value = MySegy.ReadTraceInt(StartByte);
                     break;
                case IBM_FLOAT:
                     fvalue = MySegy.ReadTraceFloat(StartByte,true);
                     break;
                case IEEE_FLOAT:
                     fvalue = MySegy.ReadTraceFloat(StartByte,false);
                     break;
                case SINGLE_BYTE:
                     value = MySegy.ReadTraceByte(StartByte);
                     break;
           }

           String sval;
           if((Format == IBM_FLOAT) || (Format == IEEE_FLOAT)) {
              // Floats are previewed with the requested decimals in a 24-character column, e.g.
              // Decimal 2 turns 1234.5678 into 1234.57 followed by padding.
              fmt = new MyFormat("%-24." + Decimal + "f");
              sval = fmt.format(fvalue);
           }
           else {
              fmt = new MyFormat("%-24d");
              sval = fmt.format(value);
           }

           str = str +  sval;

           int pts = 0;
           // The last preview column shows the decimal count for float formats and 0 for integer
           // formats.
           if((Format == IBM_FLOAT) || (Format == IEEE_FLOAT)) pts = Decimal;
           fmt = new MyFormat("%-6d");
           str = str + fmt.format(pts);

           model.addElement(str);

      }

      // For a start byte other than 0, the preview row has just been added, so the new ExportField
      // lands at the same index as its row.
      ExportFields.add(ef);
   
  }


	private void BtRemove_actionPerformed(java.awt.event.ActionEvent evt) {
           int indx = JlExport.getSelectedIndex();
           // getSelectedIndex returns -1 when nothing is selected; otherwise the same index is
           // removed from both parallel lists.
           if(indx == -1) {
              JOptionPane.showMessageDialog(this,
                                    "No file selected",
                                    "Remove",
                                    JOptionPane.INFORMATION_MESSAGE );
                return;
            }

            model.remove(indx);
            ExportFields.remove(indx);
	}

	private void BtUp_actionPerformed(java.awt.event.ActionEvent evt) {
            int indx = JlExport.getSelectedIndex();
            if(indx == -1) {
              JOptionPane.showMessageDialog(this,
                                    "No file selected",
                                    "MoveUp",
                                    JOptionPane.INFORMATION_MESSAGE );
                return;
            }

            // The first row cannot move up, so there is nothing to do.
            if(indx == 0) return;

            // Both lists move the item from indx to indx-1 (e.g. row 2 to row 1), and the
            // selection follows it so repeated clicks keep moving the same field.
            Object ob = model.remove(indx);
            model.insertElementAt(ob,indx-1);
            JlExport.setSelectedIndex(indx-1);

            ExportField ef = (ExportField)ExportFields.remove(indx);
            ExportFields.add(indx-1,ef);

            return;
	}

	private void BtDown_actionPerformed(java.awt.event.ActionEvent evt) {
            int indx = JlExport.getSelectedIndex();
            if(indx == -1) {
              JOptionPane.showMessageDialog(this,
                                    "No file selected",
                                    "MoveDown",
                                    JOptionPane.INFORMATION_MESSAGE );
                return;
            }
            // The last row cannot move down.
            if(indx == model.getSize()-1) return;

            Object ob = model.remove(indx);
            model.insertElementAt(ob,indx+1);
            JlExport.setSelectedIndex(indx+1);

            ExportField ef = (ExportField)ExportFields.remove(indx);
            ExportFields.add(indx+1,ef);
 
            return;
	}

	// export to ascii file
	private void BtExport_actionPerformed(java.awt.event.ActionEvent evt) {

            // The same empty check as saving a format; without fields no output file is chosen.
            if((ExportFields == null) || (ExportFields.size() == 0)) {
                               JOptionPane.showMessageDialog(this,
                        "No Export items defined",
                        "Export",
                        JOptionPane.INFORMATION_MESSAGE);
                               return;
            }

            // get user output file
            MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),1,0,"Save user export file",false);
            chooser.AddFilter("txt","Text files  (*.txt)",true);
            
            // The chooser returns only a name; it is joined with the chooser's current directory
            // below, and null means the user cancelled.
            String tmpname = chooser.GetSelectedFileName(this);
            if (tmpname == null) return ;
           
            MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.EXPORT_DIR);

            String tmpath = chooser.getCurrentDirectory().getPath();
            
            // A name without a dot gets .txt added when the active filter is the Text files
            // filter, e.g. lines becomes lines.txt. A name with any dot, such as lines.csv, is
            // kept as typed.
            if ( ( tmpname.indexOf('.') < 0 )) {
                 // qualifier not supplied,  get it from file filter
                 FileFilter f = chooser.getFileFilter();
                 String s = f.getDescription();
                 if(s.startsWith("Text")) {
                    tmpname = tmpname.concat(".txt");
                 }
		    }

            tmpath = tmpath + File.separator + tmpname;
            
            ExportFile = new File(tmpath);

            // For an existing file, option 0 overwrites, option 1 appends, and both Cancel and
            // closing the prompt (CLOSED_OPTION) abandon the export.
            if(ExportFile.exists())
            {
                  Object[] options = { "Overwrite", "Append" , "Cancel" };
                  int opt = JOptionPane.showOptionDialog(this, "Output File Already Exists", "Warning",
                                          JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                          null, options, options[0]);
                  if(opt == 0) Append = false;
                  if(opt == 1) Append = true;
                  if(opt == 2 || opt == JOptionPane.CLOSED_OPTION) return;
            }

            // open the output file
            PrintWriter out=null;
            String delim = ",";
            try
            {
                      // The delimiter text is read only after the writer opened successfully, and
                      // it is used as typed, so it may be longer than one character here.
                      out = new PrintWriter( new FileWriter(ExportFile,Append));
                      delim = TfDelimiter.getText();
            }
            catch(IOException e) { 
                      JOptionPane.showMessageDialog(this,
                               "Could not open output file",
                               "Export",
                               JOptionPane.ERROR_MESSAGE);
                      return;
            }
            
             // for each file in working set,
          
        for( int j=0; j<ExportSet.size(); j++) {
              WorkingSet set = (WorkingSet)ExportSet.get(j);
              if( set.GetSelected() ) {
                   Segy_2 segy = new Segy_2(set.GetFile(),true);
                   ExportToFile(segy,out,delim);
                   segy.SegyClose();
              }

        }

        out.flush();
        out.close();
        
        JOptionPane.showMessageDialog(this,
                     "User Export Finished",
                     "UserExportDlg",
                     JOptionPane.INFORMATION_MESSAGE);

        // After a successful export the dialog closes itself through the cancel handler.
        BtCancel_actionPerformed(evt);

    }

	/**
	 * Writes one line per trace of ThisSegy, with the fields in list order. For fields [LINENAME,
	 * 189 32-bit, 193 32-bit] and delimiter ",", a trace gives line12,1000,2000. In columnar mode
	 * each field is padded to its column width and no delimiter is written.
	 */
	private void ExportToFile(Segy_2 ThisSegy,PrintWriter out, String delim) {

            int nfields = ExportFields.size();
            ArrayList ar = new ArrayList(nfields);
   
            ExportField ef = null;
            for(int i=0; i< ThisSegy.NumberOfTraces(); i++ ) {
                 // Traces are numbered from 1, so index i reads trace i+1; each header field below
                 // is then read from this current trace.
                 ThisSegy.ReadTrace(i+1);

                 String str = null;
                 for(int n=0; n<nfields; n++)
                 {
                     ef =  (ExportField)ExportFields.get(n);
                     int StartByte = ef.GetByte();
                     if(StartByte == -1) {
                         String Lname = GetLname(ThisSegy);
                         if(RbDelimiter.isSelected()) {
                                // When n is 0 the string is started instead of appended, which
                                // keeps a delimiter out of the front of the line and replaces the
                                // initial null.
                                if(n==0) str = Lname;
                                else str = str + delim + Lname;
                         }
                         else {
                                // In columnar mode the line name is left-justified in its column
                                // width, while numbers are right-justified by FormatIntField and
                                // FormatFloatField.
                                MyFormat fmt = new MyFormat("%-" + ef.GetColWidth() + "s");
                                if(n==0) str = fmt.format(Lname);
                                else str = str + fmt.format(Lname);
                         }
                     }
                     else {
                         int value =0;
                         float fvalue = 0.0F;
                         // Reuses the shared Format field for the current field's code; a code
                         // matching no case leaves value at 0, which is then written as an
                         // integer.
                         Format = ef.GetFormat();
                         switch(Format) {
                            case SHORT_INT:
                                  value = ThisSegy.ReadTraceShort(StartByte);
                                  break;
                            case LONG_INT:
                                  value = ThisSegy.ReadTraceInt(StartByte);
                                  break;
                            case IBM_FLOAT:
                                  fvalue = ThisSegy.ReadTraceFloat(StartByte,true);
                                  break;
                            case IEEE_FLOAT:
                                  fvalue = ThisSegy.ReadTraceFloat(StartByte,false);
                                  break;
                            case SINGLE_BYTE:
                                  value = ThisSegy.ReadTraceByte(StartByte);
                                  break;
                         }
                         if((Format == IBM_FLOAT) || (Format == IEEE_FLOAT)) {
                               if(RbDelimiter.isSelected()) {
                                if(n==0) str = FormatFloatField(fvalue,ef);
                                else str = str + delim + FormatFloatField(fvalue,ef);
                               }
                               else {
                                if(n==0) str = FormatFloatField(fvalue,ef);
                                else str = str + FormatFloatField(fvalue,ef);
                               }     
                         }
                         else {
                               // append integer items to list string
                               if(RbDelimiter.isSelected()) {
                                if(n==0) str = FormatIntField(value,ef);
                                else str = str + delim + FormatIntField(value,ef);
                               }
                               else {
                                if(n==0) str = FormatIntField(value,ef);
                                else str = str + FormatIntField(value,ef);
                               }     
                         }
                     }
                  }
                     
                 // string built for this trace
                 out.println(str);
            }
            
          
    }

    /**
     * Delimited output uses plain %d with no padding; columnar output right-justifies in the
     * field's width, e.g. width 8 turns 1234 into four spaces then 1234.
     */
    private String FormatIntField(int v, ExportField ef){

          int width = ef.GetColWidth();
          MyFormat fmt;
          if(RbDelimiter.isSelected()) {
             fmt = new MyFormat("%d");
          }
          else {
             fmt = new MyFormat("%" + width + "d");
          }
          return fmt.format(v);
   }

   /**
    * Same scheme for floats, with the field's decimals: width 10 and 2 decimals turn 3.14159 into
    * six spaces then 3.14, while delimited output gives 3.14.
    */
   private String FormatFloatField(float f, ExportField ef) {

          int width = ef.GetColWidth();
          MyFormat fmt ;
          if(RbDelimiter.isSelected()) {
            fmt = new MyFormat("%." + ef.GetDecimals() + "f");
          }
          else {
            fmt = new MyFormat("%" + width + "." +  ef.GetDecimals() + "f");
          }
          return fmt.format(f);
   }

	

	/**
	 * Hides and disposes the dialog; the export handler calls this too once it finishes.
	 */
	private void BtCancel_actionPerformed(java.awt.event.ActionEvent evt) {
    	setVisible(false);
		dispose();
     }

    /**
     * Maps a format code to the text shown in the preview; any code without a case, including the
     * -1 used for line names, returns null.
     */
    private String GetFormatString(int code) {
         String str = null;

         switch( code ) {
              case  SHORT_INT:
                    str = new String("16 bit Integer");
                    break;
              case  LONG_INT:
                    str = new String("32 Bit Integer");
                    break;
              case  IBM_FLOAT:
                    str = new String("IBM Floating Point");
                    break;
              case  IEEE_FLOAT:
                    str = new String("IEEE Floating Point");
                    break;
              case  SINGLE_BYTE:
                    str = new String("8 Bit Integer");
                    break;
              case  ASCII:
                    str = new String("ASCII String");
                    break;
              default:

         }

         return str;
    }
    
    /**
     * Takes the text after the last path separator and cuts it at the first dot, e.g.
     * /data/line12.sgy gives line12 and a.b.sgy gives a; a name without a dot is returned whole.
     */
    private String GetLname(Segy_2 segy) {
        String lname = segy.GetFilePath();
        lname = lname.substring(lname.lastIndexOf(File.separator)+1);

        //strip extension from linename
        if (lname.indexOf('.') != -1) {
                lname = lname.substring(0, lname.indexOf('.'));
        }

        return lname;
    }

   /**
    * Holds the values given at construction for one export column, with no setters. A Byte of -1
    * marks the line-name field; otherwise Byte is the header start byte read from each trace.
    */
   protected class ExportField {
       private int Byte;
       private int Format;
       private int Decimals;
       private int ColWidth;

       protected ExportField(int b, int f, int d, int w) {
           Byte = b;
           Format = f;
           Decimals = d;
           ColWidth = w;
       }

       protected int GetFormat() {
            return Format;
       }
       protected int GetByte() {
            return Byte;
        }
       protected int GetDecimals() {
          return Decimals;
       }
       protected int GetColWidth() {
           return ColWidth;
       }
   }


}
