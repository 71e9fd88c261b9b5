/*
 * A dialog with a Stop button and a fixed number of progress bars, each addressed by its
 * zero-based index and hidden until ShowBar reveals it. Callers set a bar's range, text,
 * indeterminate mode and visibility directly, and push progress through SetValue, which queues the
 * change on the event dispatch thread. Pressing Stop only raises a flag, so the running work must
 * poll IsCancelled to react.
 */
package MyUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class MyProgressMonitor extends JDialog
	{
	private JButton StopBtn;
	private Component MyParent;
	private int NumBars;
	private JProgressBar [] ProgBars;
	/**
	 * Set by the Stop button; nothing in this class clears it once set.
	 */
	private boolean Cancelled;

	public MyProgressMonitor (Component parent, int nbars, String title)
		{

		Container pane;
		pane = getContentPane();
		// With no layout manager, every child is placed by its own setBounds call.
		pane.setLayout (null);
		setSize (new Dimension (400, 250));
		MyParent = parent;
		NumBars = nbars;
		setTitle (title);


		StopBtn = new JButton ("Stop");
		StopBtn.setBounds (130, 30, 100, 40);
		StopBtn.addActionListener (new ActionListener ()
			{
			public void actionPerformed (ActionEvent e)
				{
				StopBtn_actionPerformed (e);
				}
			});
		pane.add (StopBtn);

		ProgBars = new JProgressBar [NumBars];
		for (int i = 0; i < NumBars; i++)
			{
			JProgressBar bar = new JProgressBar ();
			ProgBars [i] = bar;
			ProgBars [i].setStringPainted (true);
			// Bars stack 40 pixels apart from y=80, so bar 2 sits at y=160.
			ProgBars [i].setBounds (30, 80 + (i * 40), 300, 25);
			ProgBars [i].setVisible (false);
			pane.add (ProgBars [i]);
			}
		setLocationRelativeTo (MyParent);
		Cancelled = false;
		}

	/**
	 * The bar index must lie in 0..NumBars-1, or the array access throws.
	 */
	public void SetRange (int bar, int min , int max)
		{
		ProgBars[bar].setMinimum (min);
		ProgBars[bar].setMaximum (max);
		}

	public void SetIndeterminate (int bar, boolean indet)
		{
		ProgBars[bar].setIndeterminate (indet);
		}

	public void SetString (int bar, String str)
		{
		ProgBars[bar].setString (str);
		}

	public void ShowBar (int bar, boolean show)
		{
		ProgBars[bar].setVisible (show);
		}
	public int GetNumBars ()
		{
		return NumBars;
		}
		
	public void ShowStopButton (boolean show)
		{
		StopBtn.setVisible(show);
		}

	public void SetValue (int bar, int value)
		{
		// Copied into locals so the anonymous Runnable can capture them.
		int Value = value;
		int Bar = bar;
		EventQueue.invokeLater (new Runnable ()
			{
			public void run ()
				{
				ProgBars[Bar].setValue (Value);
				}
			});
		}
	public int GetValue (int bar)
		{
		return ProgBars[bar].getValue ();
		}
	public boolean IsCancelled ()
		{
		return Cancelled;
		}
	private void StopBtn_actionPerformed (ActionEvent e)
		{
		Cancelled = true;
		}
	}
