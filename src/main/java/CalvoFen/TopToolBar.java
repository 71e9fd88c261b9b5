/*
 * Builds a row of icon buttons above a map view and turns each button press into one call on the
 * owning MapDisplay. One helper builds every button, registers this toolbar as its listener and
 * tags it with a command string. The single action handler matches that string and forwards it to
 * a small per-button method. The parent given to the constructor is kept for the toolbar's
 * lifetime and is the only target of those calls. When the toolbar belongs to a cloned map, the
 * editing, import, export and clone buttons are still created and added, but hidden.
 */
package CalvoFen;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Acts as its own ActionListener, so every button's event comes back here rather than going to a
 * separate listener object.
 */
class TopToolBar extends JToolBar implements ActionListener {

    /**
     * Kept as fields so the constructor can add them in a chosen order and then hide some for
     * clones after they are built.
     */
    protected JButton ExitBtn,ZoomBtn,OutlineBtn,PolygonBtn,DeleteLayerBtn,
                      UnZoomBtn,Segp1Btn,AnnotBtn,CultureBtn,
                      ColourBtn,HideBtn,ImportPolygonBtn,
                      ExportPolygonBtn,HelpBtn,LnFont,SpFont,
                      CloneBtn,ExportPdfBtn;

    /**
     * Receives every forwarded command; it is set once in the constructor and is not null-checked
     * before use.
     */
    private MapDisplay MyParent;
    /**
     * Read only while the constructor decides which buttons to hide, so changing it afterwards
     * would not change what is shown.
     */
    private boolean IsClone;

    public TopToolBar(MapDisplay parent,boolean clone) {

        MyParent = parent;
        IsClone = clone;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        // The width is taken from the parent at construction time and is not updated later; the
        // height is fixed at 30 pixels to fit the 25-pixel buttons.
        setPreferredSize(new Dimension(MyParent.getWidth(),30));

        // Each third argument is the command string that actionPerformed compares against, so a
        // command must be renamed in both places together.
        ExitBtn = 
          BuildButton("images/exit.gif","Close map","Exit");
        AnnotBtn =
          BuildButton("images/annot.gif","Set annotation","Annot");
        OutlineBtn =
          BuildButton("images/outline.gif","Draw outline around entire map",
                                           "Outline");
        PolygonBtn =
          BuildButton("images/polygon.gif","Draw polygon on map","Polygon");
        DeleteLayerBtn =
          BuildButton("images/delete.gif","Remove layer from map",
                                          "DeleteLayer");
        ImportPolygonBtn =
          BuildButton("images/importpolygon.gif",
                      "Import a polygon from an ASCII file","ImportPolygon");
        ExportPolygonBtn = 
          BuildButton("images/exportpolygon.gif",
                      "Export a polygon to an ASCII file","ExportPolygon");
        ExportPdfBtn = 
          BuildButton("images/exportpdf.gif",
                      "Export map to PDF file","ExportPdf");
        ZoomBtn =
          BuildButton("images/zoomin.gif","Zoom in","Zoom");
        UnZoomBtn =
          BuildButton("images/zoomout.gif","Zoom out","UnZoom");
        Segp1Btn =
          BuildButton("images/segp1.gif","Import SEGP-1 file","Segp1");
        CultureBtn =
          BuildButton("images/lmkcult.gif",
                      "Import Landmark Metafile or Photon ASCII Culture file",
                      "Lmk");
        HideBtn =
          BuildButton("images/hide.gif",
                      "Show / hide seismic lines or layers","Hide");
        ColourBtn =
          BuildButton("images/colour.gif","Set Seismic Line colour","Colour");
        LnFont =
          BuildButton("images/LnFont.gif","Set line name annotation font",
                      "LnFont");
        SpFont =
          BuildButton("images/SpFont.gif","Set shotpoint annotation font",
                      "SpFont");
        CloneBtn =
          BuildButton("images/clone.gif","Create clone of this map","Clone");
        HelpBtn = 
          BuildButton("images/help.png","Help","help");

        // Under the left-aligned FlowLayout, the add order is the left-to-right order on screen,
        // and the separators group related buttons.
        add(ExitBtn);
        addSeparator();
        add(CloneBtn);
        addSeparator();
        add(HideBtn);
        add(ColourBtn);
        add(LnFont);
        add(SpFont);
        add(DeleteLayerBtn);
        add(AnnotBtn);
        addSeparator();
        add(Segp1Btn);
        add(CultureBtn);
        addSeparator();
        add(OutlineBtn);
        add(PolygonBtn);
        add(ImportPolygonBtn);
        add(ExportPolygonBtn);
        addSeparator();
        add(ExportPdfBtn);
        addSeparator();
        add(ZoomBtn);
        add(UnZoomBtn);
        addSeparator();
        add(HelpBtn);

        // Hidden buttons still exist and keep their listener, so visibility alone keeps a clone
        // from drawing, importing, exporting, deleting layers or cloning again. Exit, Hide,
        // Colour, both font buttons, Annot, both zoom buttons and Help stay visible.
        if (IsClone) {
          DeleteLayerBtn.setVisible(false);
          OutlineBtn.setVisible(false);
          PolygonBtn.setVisible(false);
          ImportPolygonBtn.setVisible(false);
          ExportPolygonBtn.setVisible(false);
          ExportPdfBtn.setVisible(false);
          Segp1Btn.setVisible(false);
          CultureBtn.setVisible(false);
          CloneBtn.setVisible(false);
        }

        setBorder(BorderFactory.createEtchedBorder());

    }

    /**
     * Returns a 25 by 25 button with a raised bevel border, a tooltip and the given action
     * command, already wired to this toolbar.
     */
    private JButton BuildButton(String image,String tooltip,String action) {
        JButton button;
        Dimension ButtonSize = new Dimension(25,25);
        Font SansSerif10 = new Font("SansSerif",Font.PLAIN,10);

        // The image path is resolved relative to this class's package by getResource. If that
        // lookup or the icon construction throws, the button falls back to an empty label instead
        // of stopping toolbar creation.
        try {
          button = new JButton(new ImageIcon(TopToolBar.class.getResource(image)));
        }
        catch (Exception exc) {
          button = new JButton("");
        }
        button.setToolTipText(tooltip);
        button.setFont(SansSerif10);
        button.setMargin(new Insets(7,7,2,2));
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        // Setting both the maximum and the preferred size keeps the toolbar from stretching the
        // button past 25 pixels.
        button.setMaximumSize(ButtonSize);
        button.setPreferredSize(ButtonSize);
        button.setActionCommand(action);
        button.addActionListener(this);
        return button;
    }

    /**
     * Dispatches on the action command string. Here compareTo(...) == 0 and equals give the same
     * result and are both case-sensitive, so "help" must stay lowercase to match the Help button.
     * A command that matches no branch is ignored.
     */
    public void actionPerformed(ActionEvent e) {

      final String Action = e.getActionCommand();

      if (Action.compareTo("Exit") == 0)
        ExitBtn_actionPerformed(e);
      else if (Action.compareTo("Annot") == 0)
        AnnotBtn_actionPerformed(e);
      else if (Action.equals("LnFont"))
        LnFont_actionPerformed(e);
      else if (Action.equals("SpFont"))
        SpFont_actionPerformed(e);
      else if (Action.compareTo("Zoom") == 0)
        ZoomBtn_actionPerformed(e);
      else if (Action.compareTo("UnZoom") == 0)
        UnZoomBtn_actionPerformed(e);
      else if (Action.compareTo("Segp1") == 0)
        Segp1Btn_actionPerformed(e);
      else if (Action.compareTo("Lmk") == 0)
        CultureBtn_actionPerformed(e);
      else if (Action.compareTo("Hide") == 0)
        HideBtn_actionPerformed(e);
      else if (Action.compareTo("Colour") == 0)
        ColourBtn_actionPerformed(e);
      else if (Action.compareTo("DeleteLayer") == 0)
        DeleteLayerBtn_actionPerformed(e);
      else if (Action.compareTo("Outline") == 0)
        PolygonBtn_actionPerformed(e,false);
      else if (Action.compareTo("Polygon") == 0)
        PolygonBtn_actionPerformed(e,true);
      else if (Action.compareTo("ImportPolygon") == 0)
        ImportPolygonBtn_actionPerformed(e);
      else if (Action.compareTo("ExportPolygon") == 0)
        ExportPolygonBtn_actionPerformed(e);
      else if (Action.compareTo("ExportPdf") == 0)
        ExportPdfBtn_actionPerformed(e);
      else if (Action.equals("Clone"))
        CloneBtn_actionPerformed(e);
      else if (Action.equals("help"))
        HelpBtn_actionPerformed(e);
    }

    void ExitBtn_actionPerformed(ActionEvent e) {
      MyParent.CleanUp();
    }

    void AnnotBtn_actionPerformed(ActionEvent e) {
      MyParent.NewAnnot();
    }

    void ZoomBtn_actionPerformed(ActionEvent e) {
      MyParent.Zoom();
    }

    void UnZoomBtn_actionPerformed(ActionEvent e) {
      MyParent.UnZoom();
    }

    void Segp1Btn_actionPerformed(ActionEvent e) {
      MyParent.ReadSegp1File();
    }

    void CultureBtn_actionPerformed(ActionEvent e) {
      MyParent.ReadCultureFile();
    }

    void HideBtn_actionPerformed(ActionEvent e) {
      MyParent.ShowHideLayers();
    }

    void ColourBtn_actionPerformed(ActionEvent e) {
      MyParent.SetSeismicColour();
    }

    /**
     * Shared by two buttons: Outline passes false and Polygon passes true, and DrawPolygon
     * receives that flag unchanged.
     */
    void PolygonBtn_actionPerformed(ActionEvent e,boolean draw) {
      MyParent.DrawPolygon(draw);
    }

    void DeleteLayerBtn_actionPerformed(ActionEvent e) {
      MyParent.DeleteLayer();
    }

    void ImportPolygonBtn_actionPerformed(ActionEvent e) {
      MyParent.ImportPolygon();
    }
    
    void ExportPolygonBtn_actionPerformed(ActionEvent e) {
      MyParent.ExportPolygon();
    }

    void ExportPdfBtn_actionPerformed(ActionEvent e) {
      MyParent.WritePdfFile();
    }

    void HelpBtn_actionPerformed(ActionEvent e) {
      MyParent.ShowHelp();
    }

    /**
     * Passes true for the line-name font; SpFont_actionPerformed passes false for the shotpoint
     * font, matching the two buttons' tooltips.
     */
    void LnFont_actionPerformed(ActionEvent e) {
      MyParent.ChooseFont(true);
    }

    void SpFont_actionPerformed(ActionEvent e) {
      MyParent.ChooseFont(false);
    }

    /**
     * Reachable only from a toolbar built with clone set to false, because clone toolbars hide
     * this button.
     */
    void CloneBtn_actionPerformed(ActionEvent e) {
      MyParent.CreateClone();
    }
}
