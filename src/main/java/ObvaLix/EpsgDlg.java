/*
 * A modal dialog that lets the user pick one UTM projection from a fixed list of EPSG-coded
 * entries and returns the chosen numeric code to the caller. The constructor builds the list,
 * three buttons and a fixed-position layout, then shows the dialog modally. Because of that, the
 * constructor call itself does not return until Set, Cancel or closing the window hides the
 * dialog. Set parses the leading digits of the selected entry into EpsgCode before hiding, while
 * Cancel and closing hide without touching it. After construction returns, the caller reads the
 * result through GetEpsgCode, which still holds the int default 0 if Set was never pressed.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

    /**
     * The chosen code stays in this instance after the dialog hides, so the caller needs the
     * reference returned by new to read GetEpsgCode.
     */
    public class EpsgDlg extends JDialog {
        /**
         * Drop-down holding the Codes entries; the Set handler reads its selection and
         * MinMaxDlgLayout positions it through this field.
         */
        private MyComboBox EpsgList;
        /**
         * Confirms the selection; its handler is the only place EpsgCode is written.
         */
        private MyButton SetBtn;
        /**
         * Opens help through BtHelp_actionPerformed without hiding the dialog.
         */
        private MyButton BtHelp;
        /**
         * Hides the dialog and leaves EpsgCode as it was.
         */
        private MyButton CancelBtn;
        /**
         * Written only by the Set handler; as an int field it starts at 0, which is what
         * GetEpsgCode returns after a Cancel or window close on the first showing.
         */
        private int EpsgCode;

        /**
         * Builds the dialog and shows it. Because it ends by making a modal dialog visible, the
         * call does not return until the dialog is hidden, so code right after new EpsgDlg(...)
         * can read GetEpsgCode directly. parent is used only to place the dialog on screen.
         */
        public EpsgDlg(ObvaLix_2 parent) { // Constructor
            // The layout reads the four components from this dialog's fields when layoutContainer
            // runs during sizing and showing. That happens after the fields are assigned below, so
            // creating the layout first causes no null access.
            MinMaxDlgLayout customLayout = new MinMaxDlgLayout();
            // Components that do not set their own font inherit this one from the content pane.
            getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
            getContentPane().setLayout(customLayout);

            // Each entry must begin with exactly five digits, because the Set handler cuts those
            // off and parses them as an int; the rest is a human-readable label. The 164 entries
            // run NAD27 zones 1 to 22 north, NAD83 zones 1 to 22 north, then WGS 84 zones 1 to 60
            // north and 1 to 60 south. Each code is a base plus the zone number, for example 32600
            // + 33 = 32633 for WGS 84 zone 33 N. Central meridians step by 6 degrees, so zone 33
            // gives -183 + 6 × 33 = 15.
            String Codes[] = {
                          "26701   NAD27 / UTM zone  1 N   Central meridian -177, -174 to -180 degrees",
                          "26702   NAD27 / UTM zone  2 N   Central meridian -171, -168 to -174 degrees",
                          "26703   NAD27 / UTM zone  3 N   Central meridian -165, -162 to -168 degrees",
                          "26704   NAD27 / UTM zone  4 N   Central meridian -159, -156 to -162 degrees",
                          "26705   NAD27 / UTM zone  5 N   Central meridian -153, -150 to -156 degrees",
                          "26706   NAD27 / UTM zone  6 N   Central meridian -147, -144 to -150 degrees",
                          "26707   NAD27 / UTM zone  7 N   Central meridian -141, -138 to -144 degrees",
                          "26708   NAD27 / UTM zone  8 N   Central meridian -135, -132 to -138 degrees",
                          "26709   NAD27 / UTM zone  9 N   Central meridian -129, -126 to -132 degrees",
                          "26710   NAD27 / UTM zone 10 N   Central meridian -123  -120 to -126 degrees",
                          "26711   NAD27 / UTM zone 11 N   Central meridian -117, -114 to -120 degrees",
                          "26712   NAD27 / UTM zone 12 N   Central meridian -111, -108 to -114 degrees",
                          "26713   NAD27 / UTM zone 13 N   Central meridian -105, -102 to -108 degrees",
                          "26714   NAD27 / UTM zone 14 N   Central meridian  -99,  -96 to -102 degrees",
                          "26715   NAD27 / UTM zone 15 N   Central meridian   93,  -90 to  -96 degrees",
                          "26716   NAD27 / UTM zone 16 N   Central meridian  -87,  -84 to  -90 degrees",
                          "26717   NAD27 / UTM zone 17 N   Central meridian  -81,  -78 to  -84 degrees",
                          "26718   NAD27 / UTM zone 18 N   Central meridian  -75,  -72 to  -78 degrees",
                          "26719   NAD27 / UTM zone 19 N   Central meridian  -69,  -66 to  -72 degrees",
                          "26720   NAD27 / UTM zone 20 N   Central meridian  -63,  -60 to  -66 degrees",
                          "26721   NAD27 / UTM zone 21 N   Central meridian  -57,  -54 to  -60 degrees",
                          "26722   NAD27 / UTM zone 22 N   Central meridian  -51,  -48 to  -54 degrees",
                          "26901   NAD83 / UTM zone  1 N   Central meridian -177, -174 to -180 degrees",
                          "26902   NAD83 / UTM zone  2 N   Central meridian -171, -168 to -174 degrees",
                          "26903   NAD83 / UTM zone  3 N   Central meridian -165, -162 to -168 degrees",
                          "26904   NAD83 / UTM zone  4 N   Central meridian -159, -156 to -162 degrees",
                          "26905   NAD83 / UTM zone  5 N   Central meridian -153, -150 to -156 degrees",
                          "26906   NAD83 / UTM zone  6 N   Central meridian -147, -144 to -150 degrees",
                          "26907   NAD83 / UTM zone  7 N   Central meridian -141, -138 to -144 degrees",
                          "26908   NAD83 / UTM zone  8 N   Central meridian -135, -132 to -138 degrees",
                          "26909   NAD83 / UTM zone  9 N   Central meridian -129, -126 to -132 degrees",
                          "26910   NAD83 / UTM zone 10 N   Central meridian -123  -120 to -126 degrees",
                          "26911   NAD83 / UTM zone 11 N   Central meridian -117, -114 to -120 degrees",
                          "26912   NAD83 / UTM zone 12 N   Central meridian -111, -108 to -114 degrees",
                          "26913   NAD83 / UTM zone 13 N   Central meridian -105, -102 to -108 degrees",
                          "26914   NAD83 / UTM zone 14 N   Central meridian  -99,  -96 to -102 degrees",
                          "26915   NAD83 / UTM zone 15 N   Central meridian  -93,  -90 to -96 degrees",
                          "26916   NAD83 / UTM zone 16 N   Central meridian  -87,  -84 to -90 degrees",
                          "26917   NAD83 / UTM zone 17 N   Central meridian  -81,  -78 to -84 degrees",
                          "26918   NAD83 / UTM zone 18 N   Central meridian  -75,  -72 to -78 degrees",
                          "26919   NAD83 / UTM zone 19 N   Central meridian  -69,  -66 to -72 degrees",
                          "26920   NAD83 / UTM zone 20 N   Central meridian  -63,  -60 to -66 degrees",
                          "26921   NAD83 / UTM zone 21 N   Central meridian  -57,  -54 to -60 degrees",
                          "26922   NAD83 / UTM zone 22 N   Central meridian  -51,  -48 to -54 degrees",
                          "32601   WGS 84 /UTM zone  1 N   Central Meridian -177, -174 to -180 degrees",
                          "32602   WGS 84 /UTM zone  2 N   Central Meridian -171, -168 to -174 degrees",
                          "32603   WGS 84 /UTM zone  3 N   Central Meridian -165, -162 to -168 degrees",
                          "32604   WGS 84 /UTM zone  4 N   Central Meridian -159, -156 to -162 degrees",
                          "32605   WGS 84 /UTM zone  5 N   Central Meridian -153, -150 to -156 degrees",
                          "32606   WGS 84 /UTM zone  6 N   Central Meridian -147, -144 to -150 degrees",
                          "32607   WGS 84 /UTM zone  7 N   Central Meridian -141, -138 to -144 degrees",
                          "32608   WGS 84 /UTM zone  8 N   Central Meridian -135, -132 to -138 degrees",
                          "32609   WGS 84 /UTM zone  9 N   Central Meridian -129, -126 to -132 degrees",
                          "32610   WGS 84 /UTM zone 10 N   Central Meridian -123, -120 to -126 degrees",
                          "32611   WGS 84 /UTM zone 11 N   Central Meridian -117, -114 to -120 degrees",
                          "32612   WGS 84 /UTM zone 12 N   Central Meridian -111, -108 to -114 degrees",
                          "32613   WGS 84 /UTM zone 13 N   Central Meridian -105, -102 to -108 degrees",
                          "32614   WGS 84 /UTM zone 14 N   Central Meridian  -99,  -96 to -102 degrees",
                          "32615   WGS 84 /UTM zone 15 N   Central Meridian  -93,  -90 to -96 degrees",
                          "32616   WGS 84 /UTM zone 16 N   Central Meridian  -87,  -84 to -90 degrees",
                          "32617   WGS 84 /UTM zone 17 N   Central Meridian  -81,  -78 to -84 degrees",
                          "32618   WGS 84 /UTM zone 18 N   Central Meridian  -75,  -72 to -78 degrees",
                          "32619   WGS 84 /UTM zone 19 N   Central Meridian  -69,  -66 to -72 degrees",
                          "32620   WGS 84 /UTM zone 20 N   Central Meridian  -63,  -60 to -66 degrees",
                          "32621   WGS 84 /UTM zone 21 N   Central Meridian  -57, -54 to  -60 degrees",
                          "32622   WGS 84 /UTM zone 22 N   Central Meridian  -51, -48 to  -54 degrees",
                          "32623   WGS 84 /UTM zone 23 N   Central Meridian  -45, -42 to  -48 degrees",
                          "32624   WGS 84 /UTM zone 24 N   Central Meridian  -39, -36 to  -42 degrees",
                          "32625   WGS 84 /UTM zone 25 N   Central Meridian  -33, -30 to  -36 degrees",
                          "32626   WGS 84 /UTM zone 26 N   Central Meridian  -27, -24 to  -30 degrees",
                          "32627   WGS 84 /UTM zone 27 N   Central Meridian  -21, -18 to  -24 degrees",
                          "32628   WGS 84 /UTM zone 28 N   Central Meridian  -15, -12 to  -18 degrees",
                          "32629   WGS 84 /UTM zone 29 N   Central Meridian   -9, -6 to  -12 degrees",
                          "32630   WGS 84 /UTM zone 30 N   Central Meridian   -3,  0 to  -6 degrees",
                          "32631   WGS 84 /UTM zone 31 N   Central Meridian    3, 0 to 6 degrees",
                          "32632   WGS 84 /UTM zone 32 N   Central Meridian    9, 6 to 12 degrees",
                          "32633   WGS 84 /UTM zone 33 N   Central Meridian   15, 12 to 18 degrees",
                          "32634   WGS 84 /UTM zone 34 N   Central Meridian   21, 18 to 24 degrees",
                          "32635   WGS 84 /UTM zone 35 N   Central Meridian   27, 24 to 30 degrees",
                          "32636   WGS 84 /UTM zone 36 N   Central Meridian   33, 30 to 36 degrees",
                          "32637   WGS 84 /UTM zone 37 N   Central Meridian   39, 36 to 42 degrees",
                          "32638   WGS 84 /UTM zone 38 N   Central Meridian   45, 42 to 48 degrees",
                          "32639   WGS 84 /UTM zone 39 N   Central Meridian   51, 48 to 54 degrees",
                          "32640   WGS 84 /UTM zone 40 N   Central Meridian   57, 54 to 60 degrees",
                          "32641   WGS 84 /UTM zone 41 N   Central Meridian   63, 60 to 66 degrees",
                          "32642   WGS 84 /UTM zone 42 N   Central Meridian   69, 66 to 72 degrees",
                          "32643   WGS 84 /UTM zone 43 N   Central Meridian   75, 72 to 78 degrees",
                          "32644   WGS 84 /UTM zone 44 N   Central Meridian   81, 78 to 84 degrees",
                          "32645   WGS 84 /UTM zone 45 N   Central Meridian   87, 84 to 90 degrees",
                          "32646   WGS 84 /UTM zone 46 N   Central Meridian   93, 90 to 96 degrees",
                          "32647   WGS 84 /UTM zone 47 N   Central Meridian   99, 96 to 102 degrees",
                          "32648   WGS 84 /UTM zone 48 N   Central Meridian 105, 102 to 108 degrees",
                          "32649   WGS 84 /UTM zone 49 N   Central Meridian 111, 108 to 114 degrees",
                          "32650   WGS 84 /UTM zone 50 N   Central Meridian 117, 114 to 120 degrees",
                          "32651   WGS 84 /UTM zone 51 N   Central Meridian 123, 120 to 126 degrees",
                          "32652   WGS 84 /UTM zone 52 N   Central Meridian 129, 126 to 132 degrees",
                          "32653   WGS 84 /UTM zone 53 N   Central Meridian 135, 132 to 138 degrees",
                          "32654   WGS 84 /UTM zone 54 N   Central Meridian 141, 138 to 144 degrees",
                          "32655   WGS 84 /UTM zone 55 N   Central Meridian 147, 144 to 150 degrees",
                          "32656   WGS 84 /UTM zone 56 N   Central Meridian 153, 150 to 156 degrees",
                          "32657   WGS 84 /UTM zone 57 N   Central Meridian 159, 156 to 162 degrees",
                          "32658   WGS 84 /UTM zone 58 N   Central Meridian 165, 162 to 168 degrees",
                          "32659   WGS 84 /UTM zone 59 N   Central Meridian 171, 168 to 174 degrees",
                          "32660   WGS 84 /UTM zone 60 N   Central Meridian 177, 174 to 180 degrees",
                          "32701   WGS 84 /UTM zone  1 S   Central Meridian -177, -174 to -180 degrees",
                          "32702   WGS 84 /UTM zone  2 S   Central Meridian -171, -168 to -174 degrees",
                          "32703   WGS 84 /UTM zone  3 S   Central Meridian -165, -162 to -168 degrees",
                          "32704   WGS 84 /UTM zone  4 S   Central Meridian -159, -156 to -162 degrees",
                          "32705   WGS 84 /UTM zone  5 S   Central Meridian -153, -150 to -156 degrees",
                          "32706   WGS 84 /UTM zone  6 S   Central Meridian -147, -144 to -150 degrees",
                          "32707   WGS 84 /UTM zone  7 S   Central Meridian -141, -138 to -144 degrees",
                          "32708   WGS 84 /UTM zone  8 S   Central Meridian -135, -132 to -138 degrees",
                          "32709   WGS 84 /UTM zone  9 S   Central Meridian -129, -126 to -132 degrees",
                          "32710   WGS 84 /UTM zone 10 S   Central Meridian -123, -120 to -126 degrees",
                          "32711   WGS 84 /UTM zone 11 S   Central Meridian -117, -114 to -120 degrees",
                          "32712   WGS 84 /UTM zone 12 S   Central Meridian -111, -108 to -114 degrees",
                          "32713   WGS 84 /UTM zone 13 S   Central Meridian -105, -102 to -108 degrees",
                          "32714   WGS 84 /UTM zone 14 S   Central Meridian  -99,  -96 to -102 degrees",
                          "32715   WGS 84 /UTM zone 15 S   Central Meridian  -93, -90 to -96 degrees",
                          "32716   WGS 84 /UTM zone 16 S   Central Meridian  -87, -84 to -90 degrees",
                          "32717   WGS 84 /UTM zone 17 S   Central Meridian  -81, -78 to -84 degrees",
                          "32718   WGS 84 /UTM zone 18 S   Central Meridian  -75, -72 to -78 degrees",
                          "32719   WGS 84 /UTM zone 19 S   Central Meridian  -69, -66 to -72 degrees",
                          "32720   WGS 84 /UTM zone 20 S   Central Meridian  -63, -60 to -66 degrees",
                          "32721   WGS 84 /UTM zone 21 S   Central Meridian  -57, -54 to -60 degrees",
                          "32722   WGS 84 /UTM zone 22 S   Central Meridian  -51, -48 to -54 degrees",
                          "32723   WGS 84 /UTM zone 23 S   Central Meridian  -45, -42 to -48 degrees",
                          "32724   WGS 84 /UTM zone 24 S   Central Meridian  -39, -36 to -42 degrees",
                          "32725   WGS 84 /UTM zone 25 S   Central Meridian  -33, -30 to -36 degrees",
                          "32726   WGS 84 /UTM zone 26 S   Central Meridian  -27, -24 to -30 degrees",
                          "32727   WGS 84 /UTM zone 27 S   Central Meridian  -21, -18 to -24 degrees",
                          "32728   WGS 84 /UTM zone 28 S   Central Meridian  -15, -12 to -18 degrees",
                          "32729   WGS 84 /UTM zone 29 S   Central Meridian   -9, -6 to -12 degrees",
                          "32730   WGS 84 /UTM zone 30 S   Central Meridian   -3,  0 to  -6 degrees",
                          "32731   WGS 84 /UTM zone 31 S   Central Meridian    3,  0 to   6 degrees",
                          "32732   WGS 84 /UTM zone 32 S   Central Meridian 9, 6 to 12 degrees",
                          "32733   WGS 84 /UTM zone 33 S   Central Meridian 15, 12 to 18 degrees",
                          "32734   WGS 84 /UTM zone 34 S   Central Meridian 21, 18 to 24 degrees",
                          "32735   WGS 84 /UTM zone 35 S   Central Meridian 27, 24 to 30 degrees",
                          "32736   WGS 84 /UTM zone 36 S   Central Meridian 33, 30 to 36 degrees",
                          "32737   WGS 84 /UTM zone 37 S   Central Meridian 39, 36 to 42 degrees",
                          "32738   WGS 84 /UTM zone 38 S   Central Meridian 45, 42 to 48 degrees",
                          "32739   WGS 84 /UTM zone 39 S   Central Meridian 51, 48 to 54 degrees",
                          "32740   WGS 84 /UTM zone 40 S   Central Meridian 57, 54 to 60 degrees",
                          "32741   WGS 84 /UTM zone 41 S   Central Meridian 63, 60 to 66 degrees",
                          "32742   WGS 84 /UTM zone 42 S   Central Meridian 69, 66 to 72 degrees",
                          "32743   WGS 84 /UTM zone 43 S   Central Meridian 75, 72 to 78 degrees",
                          "32744   WGS 84 /UTM zone 44 S   Central Meridian 81, 78 to 84 degrees",
                          "32745   WGS 84 /UTM zone 45 S   Central Meridian 87, 84 to 90 degrees",
                          "32746   WGS 84 /UTM zone 46 S   Central Meridian 93, 90 to 96 degrees",
                          "32747   WGS 84 /UTM zone 47 S   Central Meridian 99, 96 to 102 degrees",
                          "32748   WGS 84 /UTM zone 48 S   Central Meridian 105, 102 to 108 degrees",
                          "32749   WGS 84 /UTM zone 49 S   Central Meridian 111, 108 to 114 degrees",
                          "32750   WGS 84 /UTM zone 50 S   Central Meridian 117, 114 to 120 degrees",
                          "32751   WGS 84 /UTM zone 51 S   Central Meridian 123, 120 to 126 degrees",
                          "32752   WGS 84 /UTM zone 52 S   Central Meridian 129, 126 to 132 degrees",
                          "32753   WGS 84 /UTM zone 53 S   Central Meridian 135, 132 to 138 degrees",
                          "32754   WGS 84 /UTM zone 54 S   Central Meridian 141, 138 to 144 degrees",
                          "32755   WGS 84 /UTM zone 55 S   Central Meridian 147, 144 to 150 degrees",
                          "32756   WGS 84 /UTM zone 56 S   Central Meridian 153, 150 to 156 degrees",
                          "32757   WGS 84 /UTM zone 57 S   Central Meridian 159, 156 to 162 degrees",
                          "32758   WGS 84 /UTM zone 58 S   Central Meridian 165, 162 to 168 degrees",
                          "32759   WGS 84 /UTM zone 59 S   Central Meridian 171, 168 to 174 degrees",
                          "32760   WGS 84 /UTM zone 60 S   Central Meridian 177, 174 to 180 degrees",
            };

            // Codes and 10 go straight to MyComboBox; the Set handler later casts the selected
            // element back to String, so the items must stay strings.
            EpsgList = new MyComboBox(Codes, 10);
            // Adding to the content pane puts the list under MinMaxDlgLayout, which ignores the
            // add call and places it by field reference.
            getContentPane().add(EpsgList);

            SetBtn = new MyButton("Set");
            getContentPane().add(SetBtn);
            // Turns the selected label into a number and hides the dialog, which ends the modal
            // wait inside the constructor.
            SetBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // The cast holds because every item comes from the String array Codes.
                    String epsg = (String)EpsgList.getSelectedItem();
                    // the EPSG code is the first five characters of the entry
                    epsg = epsg.substring(0,5);

                    // Worked example: the entry beginning "32633   WGS 84 /UTM zone 33 N" gives
                    // "32633" and then 32633. If the first five characters were not all digits,
                    // parseInt would throw NumberFormatException before setVisible(false), so the
                    // dialog would stay open and EpsgCode unchanged.
                    EpsgCode = Integer.parseInt(epsg);

                    // Hiding returns control to the code that constructed the dialog; the instance
                    // and its EpsgCode remain readable.
                    setVisible(false);
                }

            });

            BtHelp = new MyButton("Help");
            getContentPane().add(BtHelp);
            // Delegates to BtHelp_actionPerformed; the dialog stays visible, so the user can still
            // choose a code afterwards.
            BtHelp.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    BtHelp_actionPerformed(e);
                }

            });

            CancelBtn = new MyButton("Cancel");
            getContentPane().add(CancelBtn);
            // Cancel only hides, so EpsgCode keeps its earlier value, which is 0 on a first
            // showing.
            CancelBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }

            });

            setTitle( "Set EPSG code");
            // The size comes from MinMaxDlgLayout.preferredLayoutSize, which is 576 by 240 plus
            // the content pane's insets; components are placed later, when the dialog is
            // validated.
            setSize(getPreferredSize());

            // Centres over parent; with a null parent Swing centres the dialog on the screen.
            setLocationRelativeTo(parent);
            // Modality has to be set before setVisible(true) below, because only a modal dialog
            // makes that call block until the dialog is hidden.
            setModal(true);
            // Execution waits here until Set, Cancel or a window close hides the dialog; the
            // statements after this line run only then.
            setVisible(true);

            // This listener is registered after the modal showing has returned, so it takes effect
            // on any later showing of the same dialog. Its handler only hides, leaving EpsgCode
            // unchanged.
            addWindowListener(new WindowAdapter()    {
              public void windowClosing(WindowEvent e) {
                setVisible(false);
               }
            } );

        }


        /**
         * Fixed-coordinate layout for the four components. It is an inner, non-static class so it
         * can reach the dialog's fields directly instead of tracking added components.
         */
        private class MinMaxDlgLayout implements LayoutManager {

            /**
             * Left empty because layoutContainer finds components through the dialog's fields, not
             * through registration here.
             */
            @Override
            public void addLayoutComponent(String name, Component comp) {
            }

            /**
             * Nothing to forget for the same reason. A removed component is still positioned if
             * its field still refers to it and it is visible.
             */
            @Override
            public void removeLayoutComponent(Component comp) {
            }

            @Override
            public Dimension preferredLayoutSize(Container parent) {
                Dimension dim = new Dimension( 0, 0);
                Insets insets = parent.getInsets();
                // The fixed 576 by 240 area holds all the content. The list's right edge is at 12
                // + 550 = 562 and the button row's bottom at 148 + 40 = 188, and insets are added
                // on each side.
                dim.width = 576 + insets.left + insets.right;
                dim.height = 240 + insets.top + insets.bottom;

                return dim;
            }

            @Override
            public Dimension minimumLayoutSize(Container parent) {
                // Returns 0 by 0, so the layout imposes no minimum size on the dialog.
                Dimension dim = new Dimension( 0, 0);

                return dim;
            }

            @Override
            public void layoutContainer(Container parent) {
                // Every component sits at a fixed offset from the top-left inset and none scale
                // with the container. A larger dialog therefore leaves empty space, and a smaller
                // one clips the right and bottom.
                Insets insets = parent.getInsets();
                Component c;

                c = EpsgList;
                // Hidden components are skipped and keep whatever bounds they had before.
                if ( c.isVisible()) {
                    c.setBounds( insets.left+12, insets.top + 48, 550, 24);
                }

                // All three buttons share the row at y = 148 and the size 100 by 40. Set spans x
                // 12 to 112, Help 218 to 318 and Cancel 448 to 548, all offset by the left inset.
                c = SetBtn;
                if ( c.isVisible()) {
                    c.setBounds( insets.left + 12, insets.top + 148, 100, 40);
                }

                c = BtHelp;
                if ( c.isVisible()) {
                    c.setBounds( insets.left + 218, insets.top + 148, 100, 40);
                }

                c = CancelBtn;
                if ( c.isVisible()) {
                    c.setBounds( insets.left + 448, insets.top + 148, 100, 40);
                }


            }
        }

      /**
       * Creates a MyUrl from three fixed strings and keeps no reference to it, so any effect comes
       * from MyUrl's constructor. The event argument is unused.
       */
      private void BtHelp_actionPerformed(ActionEvent e) {
        new MyUrl("obvalix","edit","epsg");
      }

      /**
       * Returns the code parsed by the Set handler, such as 32633. It is 0 if Set was never
       * pressed, and if the dialog is shown again and cancelled it still returns the earlier
       * choice.
       */
      protected int GetEpsgCode() {
          return EpsgCode;
      }

   }
