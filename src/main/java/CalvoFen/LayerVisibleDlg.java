/*
 * A non-modal dialog lists seismic lines, culture layers and polygon layers as checkboxes, each
 * ticked when the item's Show flag is set. Clicking an entry flips its tick, copies the new state
 * into that item's Show flag and asks the MapDisplay to replot. The list model holds seismic lines
 * first, then culture layers, then polygon layers. ShowHideLayer relies on that order and on the
 * counts nseis, ncult and npoly to map a list index back to its item. The vectors are copied, but
 * the item objects are shared with the caller.
 */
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

public class LayerVisibleDlg extends JDialog {

    private JList LsLayer;
    private JScrollPane Scroller;
    private MyButton OkBtn;
    private JPanel contentPane;
    private MapDisplay Display;

    private Vector SeismicLayers;
    private Vector CultLayers;
    private Vector PolygonLayers;

    private SegyFile seisline;
    private  DefaultListModel Model;
    private int nseis, ncult, npoly;

    /**
     * seismic must be non-null; a null culture or polygon vector gives a count of zero. The Vector
     * copies are shallow, so setting Show on an element changes the caller's object.
     */
    public LayerVisibleDlg(MapDisplay disp, Vector seismic, Vector culture,
			   Vector polygon) {
	
	 Display= disp;
	 SeismicLayers= new Vector(seismic);
	 nseis= seismic.size();
	 if (culture != null) {
	     CultLayers= new Vector(culture);
	     ncult= CultLayers.size();
	 } else ncult=0;
	 
	 if (polygon != null) {
	     PolygonLayers= new Vector(polygon);
	     npoly= PolygonLayers.size();
	 } else npoly=0;
	
	 
	 initializeComponent();
	 setTitle("Show / hide seismic line or layer on map");
	 this.setLocationRelativeTo(Display);
	 setVisible(true);	
    }

    private void initializeComponent() {

        Model = new DefaultListModel();

        LsLayer= new JList(Model);
        LsLayer.setCellRenderer(new CheckListRenderer());
        LsLayer.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    int index = LsLayer.locationToIndex(event.getPoint());
                    // locationToIndex returns the nearest cell even for a click below the last
                    // entry, so the cell-bounds check ignores such clicks.
                    if (index < 0 || !LsLayer.getCellBounds(index, index).contains(event.getPoint())) return;
                    CheckListItem item = (CheckListItem)Model.getElementAt(index);
                    // Toggles the item's own flag; the JList selection plays no part in the tick.
                    if (item.isSelected()) 
                        item.setSelected(false);
                    else 
                        item.setSelected(true);

                    //Update list
                    Model.setElementAt(item, index);

                    //Set plot flag for map & redraw
                    ShowHideLayer(index, item.isSelected());
                }
        });

        Scroller= new JScrollPane();
        contentPane = (JPanel)this.getContentPane();

        //Fill list with selected line names
        Scroller.setViewportView(LsLayer);

        //How big is displayed gset ?
        int gsize= SeismicLayers.size();
        gsize+= ncult;
        gsize+= npoly;

        //Do seismic lines
        int indx;
        for (int i=0; i < nseis; i++) {

            //Add this seismic line to check list
            seisline= (SegyFile)SeismicLayers.get(i);
            // Seismic entries are labelled by file path; the culture and polygon layers below are
            // labelled by layer name.
            CheckListItem cbox= new CheckListItem(seisline.GetPath(), seisline.Show);
            indx= i;
            Model.addElement(cbox);

        }

        //Do cultural layers
        if (ncult > 0) {
            for (int i=0; i < ncult; i++) {
                CultureLayer cult= (CultureLayer)CultLayers.get(i);
                CheckListItem cbox= new CheckListItem(cult.GetLayerName(), cult.Show);
                indx= i+nseis;
                Model.addElement(cbox);
            }
        }

        //Do polygonal layers
        if (npoly > 0) {
            for (int i=0; i < npoly; i++) {
                PolygonLayer poly= (PolygonLayer)PolygonLayers.get(i);
                CheckListItem cbox= new CheckListItem(poly.GetLayerName(), poly.Show);
                indx= i+nseis+ncult;
                Model.addElement(cbox);
            }
        }

        //Action button
        OkBtn = new MyButton("Close", "Hide this dialog");
        OkBtn.setPreferredSize(new Dimension(100,40));
        OkBtn.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Btn_actionPerformed(e);
                }
        });

        //Layout
        contentPane.setLayout(null);
        addComponent(contentPane, Scroller, 3, 3, 430, 255);
        addComponent(contentPane, OkBtn, 20,279,111,42);
        this.setSize(new Dimension(446, 380));

    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x,y,width,height);
        container.add(c);
    } 

    /**
     * List element pairing a label with a tick state; toString supplies the text the renderer
     * shows.
     */
    private class CheckListItem
    {
        private String label;
        private boolean isSelected = false;

        public CheckListItem(String label, boolean show)
        {
            this.label = label;
            isSelected= show;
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

    /**
     * One checkbox is reused to paint every cell. Its tick comes from the item's flag, and the
     * list's selection highlight is not applied, so selecting a row does not change its look.
     */
    private class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public Component getListCellRendererComponent(
               JList list, Object value, int index,
	       boolean isSelected, boolean hasFocus) {
                 setEnabled(list.isEnabled());
                 setSelected(((CheckListItem)value).isSelected());
                 setFont(list.getFont());
                 setBackground(list.getBackground());
                 setForeground(list.getForeground());
                 setText(value.toString());
                 return this;
        }
    }

    /**
     * Exit
     */
    private void Btn_actionPerformed(ActionEvent e) {
        // Only hides the dialog; each tick change was already applied when its entry was clicked.
        this.setVisible(false);
   }

    /**
     * Respond to line selection
     */
    private void ShowHideLayer(int i, boolean show) {

        //Seismic lines
        SegyFile sf;
        // Index ranges are seismic [0, nseis), culture [nseis, nseis+ncult) and polygon from
        // nseis+ncult. Example: with 2 lines, 3 culture layers and 1 polygon layer, index 4 is
        // culture item 2 and index 5 is polygon item 0.
        if (i < nseis) {
            sf= (SegyFile)SeismicLayers.get(i);
            sf.Show= show;
            SeismicLayers.setElementAt(sf,i);
        }

        //Cultural layers
        CultureLayer clt;
        if (i >= nseis && i < nseis+ncult && ncult > 0) {
            int j=i-nseis;
            clt= (CultureLayer)CultLayers.get(j);
            clt.Show= show;
            CultLayers.setElementAt(clt,j);
        }

        //Polygon layers
        PolygonLayer poly;
        if (i >= nseis+ncult &&  npoly > 0) {
            int j=i-(nseis+ncult);
            poly= (PolygonLayer)PolygonLayers.get(j);
            poly.Show= show;
            PolygonLayers.setElementAt(poly,j);
        }

        //Redraw 
        Display.Replot= true;
	Display.repaint();
    }

}
