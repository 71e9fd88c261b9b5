/*
 * A text field that gives every constructor the same lowered bevel border, plain 12-point
 * SansSerif font and focus listener hookup, with optional column count, starting text or preferred
 * pixel size.
 */
package MyUtils;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class MyTextField extends JTextField
	{
	/**
	 * Field initialisers run before each constructor body, so every instance gets its own listener
	 * before AddFocusAdapter registers it.
	 */
	private MyFocusListener focus = new MyFocusListener();
	
	public MyTextField()
		{
		setBorder (BorderFactory.createLoweredBevelBorder());
		setFont (new Font ("SansSerif", Font.PLAIN, 12));
		focus.AddFocusAdapter (this);
		}

	public MyTextField (int cols)
		{
		super (cols);
		setBorder (BorderFactory.createLoweredBevelBorder());
		setFont (new Font ("SansSerif", Font.PLAIN, 12));
		focus.AddFocusAdapter (this);
		}

	public MyTextField (int width, int height)
		{
		setBorder (BorderFactory.createLoweredBevelBorder());
		setFont (new Font ("SansSerif", Font.PLAIN, 12));
 		// A fixed preferred size takes the place of the size the layout would derive from the
 		// text.
 		setPreferredSize (new Dimension (width, height));
		focus.AddFocusAdapter (this);
		}

	public MyTextField (String text)
		{
		super (text);
		setBorder (BorderFactory.createLoweredBevelBorder());
		setFont (new Font ("SansSerif", Font.PLAIN, 12));
		focus.AddFocusAdapter (this);
		}

	public MyTextField (String text, int width, int height)
		{
		super (text);
		setBorder (BorderFactory.createLoweredBevelBorder());
		setFont (new Font ("SansSerif", Font.PLAIN, 12));
 		setPreferredSize (new Dimension (width, height));
		focus.AddFocusAdapter (this);
		}		
		
	public boolean IsEmpty ()
		{
		// Only zero-length text counts, so a field holding spaces is not empty.
		return (getText().length() == 0);
		}	
	}
