/*
 * Dialog that combines two per-trace values at chosen byte locations with add, subtract, multiply
 * or divide, and writes the result to a third location in every trace of each listed file. The
 * constructor stores the caller's context, builds fixed-position controls, preselects formats and
 * then shows itself modally. OK starts a SwingWorker that reads the fields, walks the files,
 * records each edit in a history and rewrites trace after trace, reporting percent progress to a
 * ProgressMonitor. The byte and format fields of the dialog are filled at the start of the worker
 * and read by PerformOperations on that same thread.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Header arithmetic edit dialog for ObvaLix
 */
public class HeaderOpsDlg extends JDialog {
	// Class constants
	public static final int SHORT_INT = 0;
	/**
	 * Format codes double as combo-box indices; only codes 0 to 4 have entries in the format
	 * lists, so SetComps maps SEISX onto one of those before selecting.
	 */
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;
	public static final int TRACE = 2;
	/**
	 * Operation codes are picked from the selected radio button in doInBackground and switched on
	 * in PerformOperations.
	 */
	public static final int ADD = 0;
	public static final int SUBTRACT = 1;
	public static final int MULTIPLY = 2;
	public static final int DIVIDE = 3;

	private MyButton BtCancel;
	private MyButton BtOk;
	private MyButton BtHelp;
	private MyComboBox CbFormat1;
	private MyComboBox CbFormat2;
	private MyComboBox CbResult;
	private JLabel LbOper;
	private JRadioButton RbAdd;
	private JRadioButton RbDivide;
	private JRadioButton RbMultiply;
	private JRadioButton RbSubtract;
	private MyTextField TfByte1;
	private MyTextField TfByte2;
	private MyTextField TfResult;
	private HistoryCollection Histories;
	private Vector SegyFiles;
	private boolean AllowUndo;
	private ProgressMonitor ProgMon;
	private MeldeBex_2 Defaults;
	private boolean EditFlag;
	/**
	 * Set from the text fields and combo boxes when the worker starts, so edits made while a run
	 * is in progress do not affect it.
	 */
	private int Byte1, Byte2, ResultByte, Format, Format2, ResultFormat;
	private ObvaLix_2 MyParent;

	/**
	 * Creates new form HeaderOpsDlg
	 */
	public HeaderOpsDlg(ObvaLix_2 parent, Vector files, MeldeBex_2 defaults,
			HistoryCollection histories, boolean undo, boolean flag, int ebyte, int fmt) {
		MyParent = parent;
		Defaults = defaults;
		EditFlag = flag;
		AllowUndo = undo;
		SegyFiles = files;
		Histories = histories;
		initComponents();
		// Must follow initComponents because it writes into the text field and combo boxes created
		// there.
		SetComps(ebyte, fmt);
		setModal(true);
		setLocationRelativeTo(MyParent.GetBottomStatus());
		// The dialog is modal, so this call blocks and the constructor returns only after the
		// dialog is hidden.
		setVisible(true);
	}

	private void initComponents() {
		// Starts selected so it matches the initial "To" operator label.
		RbAdd = new JRadioButton("Add", true);
		RbAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				RbArithmetic_ActionPerformed(evt);
			}
		});
		RbSubtract = new JRadioButton("Subtract");
		RbSubtract.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				RbArithmetic_ActionPerformed(evt);
			}
		});
		RbMultiply = new JRadioButton("Multiply");
		RbMultiply.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				RbArithmetic_ActionPerformed(evt);
			}
		});
		RbDivide = new JRadioButton("Divide");
		RbDivide.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				RbArithmetic_ActionPerformed(evt);
			}
		});
		// The group keeps exactly one operation selected; doInBackground falls back to ADD when
		// none of the other three is.
		ButtonGroup bg = new ButtonGroup();
		bg.add(RbAdd);
		bg.add(RbSubtract);
		bg.add(RbMultiply);
		bg.add(RbDivide);
		JLabel Label1 = new JLabel("Byte Location");
		JLabel Label2 = new JLabel("Format");
		JLabel Label3 = new JLabel("Byte Location");
		JLabel Label4 = new JLabel("Format");
		JLabel Label5 = new JLabel("Byte Location");
		JLabel Label6 = new JLabel("Format");
		JLabel Label7 = new JLabel("Store Result In");
		TfByte1 = new MyTextField();
		TfByte2 = new MyTextField();
		TfResult = new MyTextField();
		// Order matters: a combo index is read back as a format code, so index 1 is LONG_INT.
		String[] formats = new String[]{"16 bit integer", "32 bit integer",
			"IBM float", "IEEE float", "8 bit integer"};
		CbFormat1 = new MyComboBox(formats, 1);
		CbFormat2 = new MyComboBox(formats, 1);
		CbResult = new MyComboBox(formats, 1);
		LbOper = new JLabel("To");
		BtOk = new MyButton("OK", "Perform Header Arithmetic");
		BtOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Button_actionPerformed(e, true);
			}
		});
		BtCancel = new MyButton("Cancel", "Close this dialog");
		BtCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Button_actionPerformed(e, false);
			}
		});
		BtHelp = new MyButton("Help");
		BtHelp.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				BtHelp_actionPerformed(e);
			}
		});
		JPanel contentPane = (JPanel) getContentPane();
		// With no layout manager, every control appears only through addComponent's explicit
		// bounds, and the fixed dialog size is chosen to hold them.
		contentPane.setLayout(null);
		addComponent(contentPane, RbAdd, 50, 20, 150, 25);
		addComponent(contentPane, RbSubtract, 200, 20, 150, 25);
		addComponent(contentPane, RbMultiply, 350, 20, 150, 25);
		addComponent(contentPane, RbDivide, 500, 20, 150, 25);
		addComponent(contentPane, Label1, 40, 70, 150, 25);
		addComponent(contentPane, TfByte1, 200, 70, 80, 25);
		addComponent(contentPane, Label2, 350, 70, 100, 25);
		addComponent(contentPane, CbFormat1, 480, 70, 150, 25);
		addComponent(contentPane, Label3, 40, 170, 150, 25);
		addComponent(contentPane, TfByte2, 200, 170, 80, 25);
		addComponent(contentPane, Label4, 350, 170, 100, 25);
		addComponent(contentPane, CbFormat2, 480, 170, 150, 25);
		addComponent(contentPane, Label5, 40, 270, 150, 25);
		addComponent(contentPane, TfResult, 200, 270, 80, 25);
		addComponent(contentPane, Label6, 350, 270, 100, 25);
		addComponent(contentPane, CbResult, 480, 270, 150, 25);
		addComponent(contentPane, LbOper, 315, 120, 100, 25);
		addComponent(contentPane, Label7, 285, 215, 200, 25);
		addComponent(contentPane, BtOk, 40, 350, 100, 40);
		addComponent(contentPane, BtHelp, 275, 350, 100, 40);
		addComponent(contentPane, BtCancel, 510, 350, 100, 40);
		setTitle("Header Arithmetic Operations");
		setSize(new Dimension(653, 437));
	}

	/**
	 * Adds component to panel
	 *
	 * @param container container for component
	 * @param c component
	 * @param x X coordinate of component origin
	 * @param y Y coordinate of component origin
	 * @param width component width
	 * @param height component height
	 */
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
		c.setBounds(x, y, width, height);
		container.add(c);
	}

	/**
	 * Sets initial values of text fields and combo boxes
	 */
	private void SetComps(int ebyte, int fmt) {
		// Example: SEISX with ebyte 81 selects IEEE_FLOAT (3), while ebyte 9 selects LONG_INT (1).
		if (fmt == SEISX) {
			if (ebyte == 17 || ebyte == 81 || ebyte == 85 || ebyte == 161 || ebyte == 165 || ebyte == 169) {
				fmt = IEEE_FLOAT;  // Put the byte in an appropriate format
			} else {
				fmt = LONG_INT;
			}
		}
		// Only the second location is prefilled; the first and result locations start empty and
		// must be typed in before OK.
		TfByte2.setText(String.valueOf(ebyte));
		CbFormat1.setSelectedIndex(fmt);
		CbFormat2.setSelectedIndex(fmt);
		CbResult.setSelectedIndex(fmt);
	}

	/**
	 * The label reads as "first value <word> second value", matching PerformOperations, which
	 * computes second op first.
	 */
	private void RbArithmetic_ActionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd.equals("Add")) {
			LbOper.setText("To");
		} else if (cmd.equals("Subtract")) {
			LbOper.setText("From");
		} else if (cmd.equals("Multiply")) {
			LbOper.setText("By");
		} else if (cmd.equals("Divide")) {
			LbOper.setText("Into");
		}
	}

	/**
	 * Process button click
	 *
	 * @param e Source of click
	 * @param ok Flag if OK button was selected
	 */
	private void Button_actionPerformed(ActionEvent e, boolean ok) {
		if (ok) {
			HeaderArithmetic();
		} else {
			// Hiding the dialog ends the modal wait in the constructor.
			setVisible(false);
		}
	}

	/**
	 * Process click on help button
	 *
	 * @param e Event details
	 */
	private void BtHelp_actionPerformed(ActionEvent e) {
		new MyUrl("obvalix", "edit", "header-operations");
	}

	/**
	 * Perform header arithmetic operations on traces
	 */
	private void HeaderArithmetic() {
		// A new monitor is made for each run; its 0 to 100 range matches the percentage passed to
		// setProgress.
		ProgMon = new ProgressMonitor(MyParent, "Header Arithmetic Operations", null, 0, 100);
		final HeaderOpsTask task = new HeaderOpsTask();
		task.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Checked only when the worker fires a property change, so a cancel in the monitor
				// is seen on the next progress event.
				if (ProgMon.isCanceled()) {
					task.cancel(true);
				}
				if ("progress".equals(evt.getPropertyName())) {
					ProgMon.setProgress((Integer) evt.getNewValue());
				}
			}
		});

		// Returns at once; the work runs on a background thread.
		task.execute();
	}

	/**
	 * Task class for thread processing
	 */
	class HeaderOpsTask extends SwingWorker<Void, Integer> {
		// Task state

		private int Count;
		private int NumTraces;

		@Override
		public Void doInBackground() throws Exception {
			Count = 0;
			// Every file is opened once here just to count traces, before any is edited.
			NumTraces = GetNumTraces();
			int Oper = ADD;
			if (RbSubtract.isSelected()) {
				Oper = SUBTRACT;
			} else if (RbMultiply.isSelected()) {
				Oper = MULTIPLY;
			} else if (RbDivide.isSelected()) {
				Oper = DIVIDE;
			}
			// Empty or non-numeric text makes parseInt throw; the exception reaches done() through
			// get() and is shown by the exception handler.
			Byte1 = Integer.parseInt(TfByte1.getText());
			Byte2 = Integer.parseInt(TfByte2.getText());
			ResultByte = Integer.parseInt(TfResult.getText());
			Format = CbFormat1.getSelectedIndex();
			Format2 = CbFormat2.getSelectedIndex();
			ResultFormat = CbResult.getSelectedIndex();
			// Process the files
			for (int i = 0; i < SegyFiles.size(); i++) {
				Segy_2 segy = new Segy_2((File) SegyFiles.get(i), true);
				if (segy.IsReadOnly()) {
					segy.SegyClose();
					Object[] options = {"Continue", "Cancel"};
					// A one-element array lets the Runnable hand the choice back; invokeAndWait
					// blocks the worker until the user answers on the event thread.
					final int[] opt = new int[1];  // asked on the event thread
					SwingUtilities.invokeAndWait(new Runnable() { public void run() {
					opt[0] = JOptionPane.showOptionDialog(MyParent,
							"File  " + segy.GetFilePath() + " is read-only.\n"
							+ "Skip this file and continue or cancel edit operation.",
							"Warning", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options, options[0]); } });
					// Closing the message box returns -1, which counts as continue; files already
					// edited keep their changes.
					if (opt[0] == 1) {  // "Cancel" chosen
						cancel(true);
						return null;
					}
				} else {
					History hist = null;
					// Add this operation to the edit history of the current file
					hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
					hist.AddOperation("HeaderOperations", segy, Oper, Byte1, Byte2, null);
					if (hist.IsCancelled()) {
						cancel(true);
						return null;
					}
					PerformOperations(segy, Oper);
					// PerformOperations closes the file before cancelling, so this path must not
					// close it again.
					if (isCancelled()) {  // File was already closed when cancelled
						return null;
					}
					if (EditFlag) // If the edit flag is requested
					{
						segy.SetEditFlag(Defaults.GetTextHeaderFormat()); // Set the edit flag in the text header
					}
					segy.SegyClose();
					// The history is stored only after the file was edited and closed.
					Histories.AddHistory(hist);
				}
			}
			return null;
		}

		/**
		 * Perform operations on traces
		 */
		private void PerformOperations(Segy_2 segy, int Oper) {
			// Oper is always one of the four codes set in doInBackground, so the default branch
			// leaves result unchanged only in theory.
			double result = 0;
			for (int t = 1; t <= segy.NumberOfTraces(); t++) {
				segy.ReadTrace(t);
				// Trace numbers start at 1.
				double head1 = segy.ReadTraceValue(Byte1, Format);
				double head2 = segy.ReadTraceValue(Byte2, Format2);
				switch (Oper) {
					case ADD:
						// Example with head1 = 4 and head2 = 10: add gives 14, subtract 6,
						// multiply 40, divide 2.5.
						result = head2 + head1;
						break;
					case SUBTRACT:
						result = head2 - head1;
						break;
					case MULTIPLY:
						result = head2 * head1;
						break;
					case DIVIDE:
						result = head2 / head1;
						break;
					default:
						;
				}

				// The trace is written before the cancel check, so the trace being processed when
				// cancel is seen is already changed.
				segy.WriteTraceValue(ResultByte, result, ResultFormat);
				segy.WriteTrace(t);
				if (ProgMon.isCanceled()) {  // Close the file and cancel
					segy.SegyClose();
					cancel(true);
					return;
				}
				Count++;
				// The long cast keeps Count * 100 from overflowing an int on large jobs; e.g. 150
				// of 600 traces gives 25.
				setProgress((int) (((long) Count * 100) / NumTraces));  // Update progress bar
			}
		}

		/**
		 * Complete task after thread has returned
		 */
		@Override
		public void done() {
			try {
				get(); // Call get() to catch derived exceptions
				ProgMon.close();  // Close the progress meter
				MyParent.ReloadCurrentFile();  // Reload the current file
				JOptionPane.showMessageDialog(MyParent,
						"Header arithmetic operation complete",
						"Header Arithmetic",
						JOptionPane.INFORMATION_MESSAGE);
				// The dialog closes only on success; after a cancel it stays open so settings can
				// be changed and OK pressed again.
				setVisible(false);  // Close self
			} catch (CancellationException ie) {
				JOptionPane.showMessageDialog(MyParent,
						"Header arithmetic operation cancelled",
						"Header Arithmetic",
						JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
				mue.showException(Thread.currentThread(), ex);
			}
		}

		/**
		 * @return number of total traces to be processed by this thread
		 */
		private int GetNumTraces() {
			// Read-only files are left out, matching the files doInBackground skips, so progress
			// reaches 100 only when all writable traces are done.
			int ntr = 0;
			for (int i = 0; i < SegyFiles.size(); i++) {
				Segy_2 segy = new Segy_2((File) SegyFiles.get(i), true);
				if (!segy.IsReadOnly()) {
					ntr += segy.NumberOfTraces();
				}
				segy.SegyClose();
			}
			return ntr;
		}
	}
}
