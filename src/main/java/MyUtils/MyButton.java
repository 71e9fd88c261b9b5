/*
 * Builds JButtons that each get a raised bevel border and a 12-point plain SansSerif font, with
 * constructors that also set an icon, a caption, a tooltip or a preferred size.
 */
package MyUtils;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class MyButton extends JButton
{
	public MyButton()
	{
		super();
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
	}

	public MyButton(ImageIcon Icon)
	{
		super(Icon);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
	}

	public MyButton(ImageIcon Icon, String tip)
	{
		super(Icon);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
		setToolTipText(tip);
	}

	/**
	 * This is the only constructor that takes both a caption and an icon; it places the caption to
	 * the right of the icon, 12 pixels away.
	 */
	public MyButton(String caption, ImageIcon Icon, String tip)
	{
		super(caption, Icon);
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setIconTextGap(12);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
		setToolTipText(tip);
	}

	public MyButton(String caption)
	{
		super(caption);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
	}

	/**
	 * Width and height set only the preferred size, which the parent's layout manager may stretch
	 * or shrink.
	 */
	public MyButton(int width, int height)
	{
		super();
	    setPreferredSize(new Dimension(width, height));
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
	}

	public MyButton(String caption, int width, int height)
	{
		super(caption);
		setBorder(BorderFactory.createRaisedBevelBorder());
	    setPreferredSize(new Dimension(width, height));
		setFont(new Font("SansSerif",Font.PLAIN,12));
	}

	/**
	 * The tip appears as a tooltip on hover, and a null tip leaves the button without one.
	 */
	public MyButton(String caption, String tip)
	{
		super(caption);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setFont(new Font("SansSerif",Font.PLAIN,12));
		setToolTipText(tip);
	}

	public MyButton(String caption, String tip, int width, int height)
	{
		super(caption);
		setBorder(BorderFactory.createRaisedBevelBorder());
	    setPreferredSize(new Dimension(width, height));
		setFont(new Font("SansSerif",Font.PLAIN,12));
		setToolTipText(tip);
	}

}
