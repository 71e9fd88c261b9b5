package CalvoFen;

import MyUtils.MyButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * A simple dialog to remove a seismic line or layer from the map.
 * The item is removed from the list triggered by a Mouse Clicked
 * on the line.
 */
public class DeleteLayerDlg extends JDialog 
{
	private JList LsLayer;
    private JScrollPane Scroller;
    private MyButton OkBtn;
    private JPanel contentPane;// do this all without a Gui builder
	private Vector SeismicLayers,CultLayers,PolygonLayers;
	private SegyFile seisline;
	private MapDisplay Display;
	private int nseis,ncult,npoly;
	private DefaultListModel Model;
	private QdMap MyMap;

    /**
     * seismic must be non-null. The vectors are copied, so the dialog lists a snapshot; afterwards
     * only the counts track removals. setVisible(true) blocks here because the dialog is modal.
     */
    public DeleteLayerDlg(QdMap map,MapDisplay disp,Vector seismic,Vector culture,Vector polygon)
    {
    	MyMap = map;
		Display = disp;
		SeismicLayers = new Vector(seismic);
    	nseis = seismic.size();
		if(culture != null)
		{
			CultLayers = new Vector(culture);
			ncult = culture.size();
		}
		else
		{
			ncult = 0;
		}
		if(polygon != null)
		{
			PolygonLayers = new Vector(polygon);
			npoly = polygon.size();
		}
		else
		{
			npoly = 0;
		}
        initializeComponent();
        setModal(true);
        setLocationRelativeTo(Display);
        setTitle("Remove seismic line or layer from map");
        setVisible(true);
    }
	
    private void initializeComponent()
    {
		Model = new DefaultListModel();
    	LsLayer = new JList(Model);
		LsLayer.setCellRenderer(new CheckListRenderer());
		LsLayer.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				int index = LsLayer.locationToIndex(event.getPoint());
				// locationToIndex returns the nearest cell even for a click below the last item,
				// so also require the click to fall inside that cell.
				if(index < 0 || !LsLayer.getCellBounds(index,index).contains(event.getPoint()))return;
				// RemoveLayer maps the index using the counts from before this removal, then
				// decrements one of them.
				RemoveLayer(index);
				Model.removeElementAt(index);
			}
		});
    	Scroller = new JScrollPane();
		contentPane = (JPanel)getContentPane();
		int gsize = SeismicLayers.size();	
		Scroller.setViewportView(LsLayer);
		gsize += ncult;
		gsize += npoly;
		
		// Add the seismic lines to the ListBox
		for(int i=0;i<nseis;i++)
		{
			seisline = ((SegyFile)SeismicLayers.get(i));
			CheckListItem cbox =
			new CheckListItem(seisline.GetPath(),seisline.Show);
			int indx = i; // offset for checked items in the ListBox
			Model.addElement(cbox);
		}
		
		// Add the culture layers to the list (can now have more than one).
		if(ncult > 0)
		{
			for(int i=0;i<ncult;i++)
			{
				CultureLayer cult = ((CultureLayer)CultLayers.get(i));
				CheckListItem cbox =
				new CheckListItem(cult.GetLayerName(),cult.Show);
				int indx = i + nseis; 
				Model.addElement(cbox);
			}
		}
		
		// Add the polygon layers to the list.
		if(npoly > 0)
		{
			for(int i=0;i<npoly;i++)
			{
				PolygonLayer poly = ((PolygonLayer)PolygonLayers.get(i));
				CheckListItem cbox =
				new CheckListItem(poly.GetLayerName(),poly.Show);
				int indx = i + nseis + ncult; 
				Model.addElement(cbox);
			}
		}
		
        // Create Ok button
        OkBtn = new MyButton("Close","Hide this dialog");
		OkBtn.setPreferredSize(new Dimension(100, 40));
        OkBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e);
			}
		});
        // Set up layout
        contentPane.setLayout( null );
        this.addComponent(contentPane,Scroller,3,3,430,255);
        this.addComponent(contentPane,OkBtn,20,279,111,42);
        this.setSize(new Dimension(446,380));
    }
	
    /** Add Component Without a Layout Manager (Absolute Positioning). */
    private void addComponent( Container container, Component c, int x, int y, int width, int height )
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }
	
	private class CheckListItem
	{
		private String label;
		private boolean isSelected = false;
	 
		public CheckListItem(String label,boolean selected)
		{
			this.label = label;
			isSelected = selected;
		}
		
		public boolean isSelected()
		{
			return isSelected;
		}
		
		public void setSelected(boolean isSelected)
		{
			this.isSelected = isSelected;
		}
		
		public String toString()
		{
			return label;
		}
	}
	
	// Renders each list item as a check box.
	private class CheckListRenderer extends JCheckBox
		implements ListCellRenderer
	{
		public Component getListCellRendererComponent(
			JList list, Object value, int index,
			boolean isSelected, boolean hasFocus)
		{
			setEnabled(list.isEnabled());
			setSelected(((CheckListItem)value).isSelected());
			setFont(list.getFont());
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			setText(value.toString());
			return this;
		}
	}
	
	private void Btn_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}	
    
	// Remove the line or layer at list index i.
	private void RemoveLayer(int i)
	{
		if(i < nseis)
		{
			MyMap.RemoveSeismicLine(i);
			nseis--;
		}
		else if((i >= nseis) && i < (nseis+ncult) && ncult > 0)
		{
			int j = i - nseis; 
			MyMap.RemoveCultureLayer(j);
			ncult--;
		}
		else if((i >= (nseis+ncult)) && npoly > 0)
		{
			int j = i - (nseis+ncult);
			MyMap.RemovePolygonLayer(j);
			npoly--;
		}
	}
}
