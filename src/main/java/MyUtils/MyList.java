/*
 * Shows a modal list dialog whose constructor blocks in setVisible until the dialog is hidden;
 * after that, the caller reads the choice through the getters. OK only hides the dialog and keeps
 * the selection. Cancel and the window's close box both clear the selection and dispose the
 * dialog, so the getters then report nothing selected.
 */
package MyUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class MyList extends JDialog
	{
	private JList TheList;
	private JScrollPane Scroller;
	private MyButton BtOk, BtCancel;
	private JPanel contentPane;
	
	public MyList (String title, String [] array, boolean multiple, boolean sort)
		{
		BuildList (title, array, multiple, sort);
		}
		
	public MyList (String title, ArrayList arraylist, boolean multiple, boolean sort)
		{
		String [] Items = new String [arraylist.size()];
		// toArray fills Items, so every element of arraylist must be a String, or the copy fails
		// with ArrayStoreException.
		Items = (String []) (String []) arraylist.toArray (Items);
		BuildList (title, Items, multiple, sort);
		}
	// Optionally sorts the array and displays in list	
	private void BuildList (String title, String [] Items, boolean multiple, boolean sort)
		{
		// Arrays.sort reorders the caller's array in place.
		if (sort)
			Arrays.sort (Items);
		TheList = new JList (Items);
		if (!multiple)
			TheList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		Scroller = new JScrollPane (TheList);
		BtOk = new MyButton ("OK");
		BtCancel = new MyButton ("Cancel");
		BtOk.addActionListener (new ActionListener ()
			{
			public void actionPerformed (ActionEvent e)
				{
				BtOk_actionPerformed (e);
				}
			});
		BtCancel.addActionListener (new ActionListener ()
			{
			public void actionPerformed (ActionEvent e)
				{
				BtCancel_actionPerformed (e);
				}
			});	
		contentPane = (JPanel) getContentPane();
		// With a null layout, each component is placed only by the absolute bounds passed to
		// addComponent.
		contentPane.setLayout (null);		
		addComponent (contentPane, Scroller, 20, 20, 400, 200);
		addComponent (contentPane, BtOk, 20, 250, 100, 40);
		addComponent (contentPane, BtCancel, 320, 250, 100, 40);		
		setTitle (title);
		setLocationRelativeTo (getParent());
		setSize (new Dimension (500, 350));
		// Modal is set before setVisible, so that the call blocks the constructor until the dialog
		// is hidden.
		setModal (true);
		setVisible (true);
		}
		
	@Override
	protected void processWindowEvent (WindowEvent e)
		{
		super.processWindowEvent (e);
		// Closing the window is handled the same way as Cancel.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			{
			TheList.clearSelection();
			setVisible (false);
			dispose();
			}
		}	
		
	private void addComponent (Container container, Component c, 
			int x, int y, int width, int height)
		{
		c.setBounds (x, y, width, height);
		container.add (c);
		}
			
	private void BtOk_actionPerformed (ActionEvent e)
		{
		setVisible (false);
		}
		
	private void BtCancel_actionPerformed (ActionEvent e)
		{
		TheList.clearSelection();
		setVisible (false);
		dispose();
		}
		
	public String GetSelectedItem ()
		{
		// Returns null when nothing is selected; in multiple-selection mode it returns the first
		// selected item.
		return (String) TheList.getSelectedValue();
		}
		
	public String [] GetSelectedItems ()
		{
		String [] selected;
		Object [] obs = TheList.getSelectedValues();
		// No selection gives null rather than an empty array.
		if (obs.length == 0)
			return null;
		selected = new String [obs.length];
		for (int i = 0; i < obs.length; i++)
			selected [i] = (String) obs [i];
		return selected;
		}	
		
	public int GetItemCount ()
		{
		return TheList.getModel().getSize();
		}
		
	public int getSelectedItemCount ()
		{
		Object [] obs = TheList.getSelectedValues();
		return obs.length;
		}	
	}
