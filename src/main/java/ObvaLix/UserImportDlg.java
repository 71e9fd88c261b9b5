/*
 * Copies per-trace values from a delimited text file into a trace-header field of one or more SEGY
 * files. Browsing for the text file scans it into groups of consecutive rows that share a line
 * name. It fills the list and auto-matches each SEGY file whose base name equals a group name, and
 * Assign pairs a row with the selected group by hand. Import walks the checked SEGY files, reads
 * only each file's group of rows, matches each trace's key header value against those keys and
 * writes the user values at the chosen byte. LineNames and LineNumbers carry the scan's result to
 * the import, so Browse must run before Import.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class UserImportDlg extends JDialog {
	/**
	 * Number formats for header values. The first four are in the same order as the format combo
	 * box entries, so a selected index is passed unchanged as the format argument to ReadSegyValue
	 * and WriteSegyValue.
	 */
	public static final int
            SHORT_INT = 0,
            LONG_INT = 1,
            IBM_FLOAT = 2,
            IEEE_FLOAT = 3,
            SINGLE_BYTE = 4,
            EBCDIC = 5,
            ASCII = 6,
            SEISX = 7;

	/**
	 * Sections of a SEGY file; only TRACE is used here, selecting the trace header both when keys
	 * are read and when user values are written.
	 */
	public static final int
            EBCHEAD = 0,
            BINARY = 1,
            TRACE = 2,
            SAMPLES = 3,
            BLANK = 4;

	private JScrollPane scrollpane;
	private JLabel LbUser, LbFormat, LbLines, LbByte;
	private JLabel LbFormat2, LbKey, LbValue;
	private JCheckBox CkInterpolate;
	private MyTextField FileName;
	private MyTextField KeyBytePos, UserBytePos;
	private JComboBox InputFileFormat, KeyFormat, UserFormat;
	private JList LineList;
    private JScrollPane jScrollPane1;
	private MyButton FileBtn, ImportBtn, BtHelp, CancelBtn;
	private JPanel contentPane;
	private ObvaLix_2 MyParent;
	private FileListPanel FilePanel;
	private File ImportFile;
	/**
	 * Filled by ScanLineNames: LineNames holds one name per group, and LineNumbers holds the
	 * 1-based first row of each group plus one extra end entry, so group k covers rows
	 * LineNumbers[k] to LineNumbers[k+1]-1.
	 */
	private Vector LineNumbers, LineNames;
	/**
	 * Copied from the form when Import is pressed and reused for every file of that pass.
	 */
	private int KeyForm, UserForm, KeyByte, UserByte;
	HistoryCollection Histories;
	private boolean AllowUndo;
	private MyDirectories MyDirs;
	private MyVector SegyFiles;
	private boolean EditFlag;
	/**
	 * Set by ReadFile when the user cancels at a read-only prompt; ImportUserValues resets it at
	 * the start of each pass and checks it before each file.
	 */
	private Boolean Cancelled;
    private MeldeBex_2 defaults;

    /**
     * One row per SEGY file given to the dialog, with an import checkbox, an Assign button, the
     * file path and the assigned user line name. As an inner class it reads SegyFiles, LineList
     * and LineNames from the dialog, so SegyFiles must be set before it is built.
     */
    public class FileListPanel extends JPanel {
        protected JCheckBox[] ImportChk;
        protected MyButton[] AssignBtn;
        protected MyTextField[] SegyFile, LineName;
        /**
         * Index into LineNames and LineNumbers for each row; it stays 0 until assigned or matched,
         * so a checked row with no assignment imports the first group.
         */
        protected int[] LineNum;
        private int NumSelected;

        public FileListPanel() {
            NumSelected = SegyFiles.size();
            ImportChk = new JCheckBox[NumSelected];
            AssignBtn = new MyButton[NumSelected];
            SegyFile = new MyTextField[NumSelected];
            LineName = new MyTextField[NumSelected];
            LineNum = new int[NumSelected];

            for (int i=0; i<NumSelected; i++) {
                // Final copy so each listener passes its own row index.
                final int indx = i;
                ImportChk[i] = new JCheckBox();
                ImportChk[i].setSelected(true);

                AssignBtn[i] = new MyButton("Assign", "Click to assign selected user line name to this SEGY file");
                AssignBtn[i].addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        AssignBtn_actionPerformed(indx);
                    }
                });

                File f = (File) SegyFiles.get(i);
                SegyFile[i] = new MyTextField(f.getPath());
                SegyFile[i].setEditable(false);

                LineName[i] = new MyTextField("");
                LineName[i].setEditable(false);
            }

            setLayout(null);
            // Height grows 30 pixels per file so the enclosing scroll pane can scroll long lists;
            // for example 5 files give 180.
            setPreferredSize(new Dimension(650, 30+NumSelected*30));
            addComponent(this, new JLabel("Segy File"), 120, 5, 200, 20);
            addComponent(this, new JLabel("User File Line Name"), 375, 5, 250, 20);
            int Y = 30;
            for (int i=0; i<NumSelected; i++) {
                addComponent(this, ImportChk[i], 5, Y, 25, 25);
                addComponent(this, AssignBtn[i], 35, Y, 80, 25);
                addComponent(this, SegyFile[i], 120, Y, 260, 25);
                addComponent(this, LineName[i], 375, Y, 260, 25);
                Y += 30;
            }
        }

        private void addComponent(Container container, Component c, int x, int y, int width, int height) {
            c.setBounds(x,y,width,height);
            container.add(c);
        }

        /**
         * The list entries were added in step with LineNames, so the selected list index is also
         * the LineNames index. Before a user file is scanned the list is empty, nothing is
         * selected and only the prompt is shown.
         */
        private void AssignBtn_actionPerformed(int indx) {
            int lndx = LineList.getSelectedIndex();
            if (lndx == -1) {
                JOptionPane.showMessageDialog(this, "Please select a line from the User linename list", "UserImportDlg", JOptionPane.INFORMATION_MESSAGE);
            } else {
                LineName[indx].setText((String) LineNames.get(lndx));
                LineNum[indx] = lndx;
            }
        }
        
        /**
         * Auto-assigns checked rows whose SEGY base name equals a scanned line name. The inner
         * loop goes on after a match, so when the same name starts more than one group the last
         * group wins. Unchecked rows are left as they are.
         */
        private void MatchLineNames() {
            for (int i=0; i<ImportChk.length; i++) {
                if (ImportChk[i].isSelected()) {
                    String SegyName = SegyFile[i].getText();
                    // file name without directory and extension
                    SegyName = SegyName.substring(SegyName.lastIndexOf(File.separatorChar)+1);
                    // Cutting at the first dot turns /data/L101.v2.sgy into L101; with no
                    // separator, lastIndexOf gives -1 and the whole name is kept.
                    int dot = SegyName.indexOf('.');
                    if (dot >= 0) {
                        SegyName = SegyName.substring(0, dot);
                    }
                    for (int j=0; j<LineList.getModel().getSize(); j++) {
                        String UserName = (String) LineNames.get(j);
                        if (SegyName.equals(UserName)) {
                            LineName[i].setText(UserName);
                            LineNum[i] = j;
                        }
                    }
                }
            }
        }
    }

	// constructor to initialize and display window
	public UserImportDlg(ObvaLix_2 PrntFrame, MyVector files, HistoryCollection Hists, boolean UndoFlag, MyDirectories dirs, MeldeBex_2 dflts, boolean eflag) {
		// Fields are set before initializeComponent because FileListPanel reads SegyFiles while it
		// is built. The dialog is non-modal, so the constructor returns while it stays open.
		super(PrntFrame);
		MyParent = PrntFrame;
		SegyFiles = files;
		MyDirs = dirs;
		Histories = Hists;
		AllowUndo = UndoFlag;
        defaults = dflts;
		EditFlag = eflag;
		Cancelled = false;
		initializeComponent();
		setModal(false);
		setLocationRelativeTo(MyParent);
		setVisible(true);
	}

	/**
	 * Runs one import pass over the checked rows in order. Integer.parseInt throws
	 * NumberFormatException if either byte field is empty or not a number, which ends the pass
	 * before any file is touched.
	 */
	private void ImportUserValues() {
		KeyForm = KeyFormat.getSelectedIndex();
		KeyByte = Integer.parseInt(KeyBytePos.getText());
		UserForm = UserFormat.getSelectedIndex();
		UserByte = Integer.parseInt(UserBytePos.getText());
		Cancelled = false;

		for (int i=0; i<FilePanel.ImportChk.length; i++) {
            if (Cancelled) break;
            if (FilePanel.ImportChk[i].isSelected()) {
                ReadFile(i, FilePanel.LineNum[i]);
            }
        }
        
		// Shown, and the current file reloaded, even when the pass was cancelled part way.
		JOptionPane.showMessageDialog(this, "User value import complete\nClick \"Cancel\" button to dismiss dialog", "Import User values", JOptionPane.INFORMATION_MESSAGE);
		MyParent.ReloadCurrentFile();
	}

	/**
	 * Imports one group of user rows into one SEGY file: FileIndx picks the panel row and indx the
	 * group. The text file is reopened from its start on each call, and the rows before the group
	 * are skipped.
	 */
	void ReadFile(int FileIndx, int indx) {
		Segy_2 BatchSegy = new Segy_2(new File(FilePanel.SegyFile[FileIndx].getText()), true);
		// A read-only file is closed unchanged; choosing Continue just returns, so the caller goes
		// on to the next file.
		if (BatchSegy.IsReadOnly()) {
            BatchSegy.SegyClose();
            Object[] options = { "Continue", "Cancel"};
            int opt = JOptionPane.showOptionDialog(MyParent, "File  "+BatchSegy.GetFilePath()+" is read-only.\nSkip this file and continue or cancel edit operation.", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

            if (opt == 1) { // Cancel button pushed
                Cancelled = true;
                return;
            }
        } else {
            int start = ((Integer) LineNumbers.get(indx)).intValue();
            // The extra end entry of LineNumbers makes indx+1 valid for the last group. For rows
            // A,A,B, LineNumbers is [1,3,4], so group B reads row 3 only and both arrays have
            // length 1.
            int end = ((Integer) LineNumbers.get(indx+1)).intValue();
            int i=1;
            float KeyVals[] = new float[end-start];
            float UserVals[] = new float[end-start];

            String delim;
            // The format combo is read again here, so it should still match the setting used when
            // the file was scanned.
            if (InputFileFormat.getSelectedIndex() == 1) {
                delim = ",";
            } else {
                delim = "\\s+";
            }

            try {
                MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(ImportFile));

                // i counts 1-based rows; this skips rows 1 to start-1.
                while (i<start) {
                    ImportBuffer.readLine();
                    i++;
                }

                int n=0;
                while (i<end) {
                    String str = ImportBuffer.readLine();
                    i++;
                    // Unlike the scan, rows are trimmed first so leading whitespace gives no empty
                    // first token. Column 0 is the line name, 1 the key and 2 the user value.
                    str = str.trim();
                    String[] tokens = str.split(delim);
                    String lname = tokens[0];
                    KeyVals[n] = Float.parseFloat(tokens[1]);
                    UserVals[n++] = Float.parseFloat(tokens[2]);
                }
            } catch (IOException e) {
                // On a read error the SEGY file is closed before any header is written.
                BatchSegy.CloseSegy();
                JOptionPane.showMessageDialog(this, "Error reading user file "+ImportFile.getPath()+"\nFile "+BatchSegy.GetFilePath()+" not updated.", "Import User values", JOptionPane.ERROR_MESSAGE);
                return;
            }

            int ntrace = BatchSegy.NumberOfTraces();
            // The history entry is recorded before any header value is written.
            History hist = Histories.GetHistory(BatchSegy.GetFilePath(), AllowUndo);
            hist.AddOperation("Import User Values", BatchSegy, null);
            Histories.AddHistory(hist);

            // initialize buffer of user values w/zeros
            float[] Buffer = new float[ntrace];
            Arrays.fill(Buffer, 0.0f);

            // extract user values from user file to buffer
            for (int j=0; j<Buffer.length; j++) {
                // Trace numbers passed to the reader are 1-based. Keys compare by exact float
                // equality and the first matching row wins; for example keys [100,102] with values
                // [5,7] and trace keys 100,101,102 give a buffer of 5,0,7.
                float segykey = (float) BatchSegy.ReadSegyValue(TRACE, KeyForm, KeyByte, j+1);
                for (int k=0; k<KeyVals.length; k++) {
                    if (segykey == KeyVals[k]) {
                        Buffer[j] = UserVals[k];
                        break;
                    }
                }
            }

            // if user values only for some traces, then set to 0 but interplate if requested
            if (CkInterpolate.isSelected()) {
                // Runs only when the checkbox is ticked; otherwise unmatched traces keep 0.
                MyArrays.Interpolate(Buffer, false);
            }

            // write out user values to Segy file
            for (int t=0; t<ntrace; t++) {
                // Every trace is written, so a trace with no matching key receives its buffer
                // value, which is 0 unless interpolation changed it.
                BatchSegy.WriteSegyValue(Buffer[t], TRACE, UserForm, UserByte, t+1);
            }

            // Applied only when the dialog was opened with eflag set, using the text header format
            // from the defaults object.
            if (EditFlag) {
                BatchSegy.SetEditFlag(defaults.GetTextHeaderFormat());
            }
            BatchSegy.CloseSegy();
        }
	}

	/**
	 * Builds the file panel first, since it needs SegyFiles, and then the form; all placement uses
	 * absolute bounds on a null layout.
	 */
	private void initializeComponent() {
		//construct components
		FilePanel = new FileListPanel();
        scrollpane = new JScrollPane(FilePanel);
		LbUser = new JLabel("User Input File");
		LbFormat = new JLabel("File Format");
		LbLines = new JLabel("Lines in file");
		LbByte = new JLabel("Byte");
		LbFormat2 = new JLabel("Format");
		LbKey = new JLabel("Key Value");
		LbValue = new JLabel("User Value");
		CkInterpolate = new JCheckBox("Interpolate user values for missing traces", true);
		FileName = new MyTextField();
		KeyBytePos = new MyTextField();
		UserBytePos = new MyTextField();
		InputFileFormat = new MyComboBox();
		String[] formats = {"16 Bit integer", "32 bit integer", "IBM float", "IEEE float"};
		KeyFormat = new MyComboBox(formats, 1);
		UserFormat = new MyComboBox(formats, 1);
		LineList = new JList();
		jScrollPane1 = new JScrollPane(LineList);
		FileBtn = new MyButton("Browse");
		ImportBtn = new MyButton("Import");
		BtHelp = new MyButton("Help");
		CancelBtn = new MyButton("Cancel");
		contentPane = (JPanel) this.getContentPane();

		// set title and size
		setTitle("User Import");
		setSize(new Dimension(699, 693));

		// Component events
		FileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileBtn_actionPerformed(e);
			}
		});

		FileName.setEditable(false);
		// Entry 0 selects whitespace-delimited rows and entry 1 comma-delimited rows, tested by
		// index in ScanLineNames and ReadFile.
		InputFileFormat.addItem("LineName  Key  User");
        InputFileFormat.addItem("LineName,Key,User");
		InputFileFormat.setToolTipText("format of user file.");
		// Single selection, since Assign copies one selected index.
		LineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ImportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e, true);
			}
		});

		BtHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BtHelp_actionPerformed(e);
			}
		});

		CancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e, false);
			}
		});

		//add components to container
		contentPane.setLayout(null);
        addComponent(contentPane, scrollpane, 10, 10, 670, 200);
		addComponent(contentPane, LbUser, 219, 214, 409, 18);
		addComponent(contentPane, LbFormat, 25, 286, 88, 18);
		addComponent(contentPane, LbLines, 22, 326, 78, 18);
		addComponent(contentPane, LbByte, 111, 485, 60, 18);
		addComponent(contentPane, LbFormat2, 231, 486, 60, 18);
		addComponent(contentPane, LbKey, 19, 515, 80, 18);
		addComponent(contentPane, LbValue, 20, 544, 80, 18);
		addComponent(contentPane, CkInterpolate, 377, 523, 286, 24);
		addComponent(contentPane, FileName, 121, 247, 510, 22);
		addComponent(contentPane, KeyBytePos, 104, 511, 53, 22);
		addComponent(contentPane, UserBytePos, 102, 541, 53, 22);
		addComponent(contentPane, InputFileFormat, 121, 284, 252, 22);
		addComponent(contentPane, KeyFormat, 171, 512, 169, 22);
		addComponent(contentPane, UserFormat, 170, 542, 169, 22);
		addComponent(contentPane, jScrollPane1, 121, 322, 305, 131);
		addComponent(contentPane, FileBtn, 22, 244, 83, 28);
		addComponent(contentPane, ImportBtn, 13, 601, 103, 36);
		addComponent(contentPane, BtHelp, 273, 601, 103, 36);
		addComponent(contentPane, CancelBtn, 556, 601, 103, 36);
	}

    private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

	/**
	 * With ok true an import pass runs and the dialog stays open for more; with false the dialog
	 * is only hidden.
	 */
	private void Btn_actionPerformed(ActionEvent e, boolean ok) {
		if (ok) {
			ImportUserValues();
		} else {
			setVisible(false);
		}
	}

	private void BtHelp_actionPerformed(ActionEvent e) {
		new MyUrl("obvalix", "edit", "impvals");
	}

	/**
	 * A cancelled chooser returns early, keeping the previous file and list. Otherwise the folder
	 * is remembered for the next import and the file is rescanned. An IOException from the scan is
	 * ignored and the list display is not updated.
	 */
	void FileBtn_actionPerformed(ActionEvent ev) {
		MyFileChooser chooser = new MyFileChooser(
			MyDirs.GetDirectory(MyDirectories.IMPORT_DIR), JFileChooser.FILES_ONLY, JFileChooser.OPEN_DIALOG,
			"Select user import file", false);
		chooser.AddFilter(new String[] {"txt", "prn", "asc", "dat","csv"},
			"Text files, (*.txt, *.prn, *.asc, *.dat,*.csv)", true);
		ImportFile = chooser.GetSelectedFile(this); //returns with input file selected
      if (ImportFile == null) return;
      FileName.setText(ImportFile.getPath());
      MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMPORT_DIR);
      try {
      	ScanLineNames();
      } catch (IOException e) {}
   }

	/**
	 * Groups consecutive rows by their first token, starting a new group whenever the name changes
	 * and closing the previous one, so a name that comes back after other names forms a second
	 * group. Each list entry shows the name with the keys of its group's first and last rows.
	 */
	void ScanLineNames() throws IOException {
		MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(ImportFile));
		String Current = "";
		String key1 = "";
		String key2 = "";
		Vector ListNames = new Vector(); // displayed in LineList
		LineNames = new Vector();        // names alone to do matching
		LineNumbers = new Vector();
		int lnum = 0;

        String delim;
        if (InputFileFormat.getSelectedIndex() == 1) {
            delim = ",";
        } else {
            delim = "\\s+";
        }

		String str;
		while ((str = ImportBuffer.readLine()) != null) {
			lnum++;
			String[] tokens = str.split(delim);
			String lname = tokens[0];
			if (!lname.equals(Current)) {
				// Skips closing a group on the first row, when none has been opened yet.
				if (Current != "") {
                    LineNames.add(new String(Current));
                    ListNames.add(new String(Current+"     Keys   "+key1+" - "+key2));
				}
				LineNumbers.add(new Integer(lnum));
				Current = lname;
				key1 = tokens[1];
				key2 = key1;
			} else {
				key2 = tokens[1];
			}
		}
        // Closes the last group at end of file; lnum+1 is the end entry one past the final row.
        LineNames.add(new String(Current));
        ListNames.add(new String(Current+"     Keys   "+key1+" - "+key2));
		LineNumbers.add(new Integer(lnum+1));
		LineList.setListData(ListNames);
        // Matching runs after every scan and overwrites earlier assignments of the rows it
        // matches.
        FilePanel.MatchLineNames();
	}
}
