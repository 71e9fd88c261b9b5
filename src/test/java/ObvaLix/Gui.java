package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import SegyAppInterface.SegyAppInterface_2;

public class Gui
{//---- drives the real windows in the tests: start, menus, buttons, dialogs, file choosers ----
    /**
     * Milliseconds that Until waits before it fails.
     */
    public static final long WAIT = 20000;

    public static class Parent implements SegyAppInterface_2
    {
        /**
         * Set on the Swing thread and read by the test thread.
         */
        public volatile int Status;
        public volatile boolean Finished;
        public void SetStatus(int s) { Status = s; }
        public void Finished() { Finished = true; }
        public void Update() { }
    }

    // the main window as the launcher makes it, with the given files (or EDITOFF)
    public static ObvaLix_2 Start(Parent parent, String... args) throws Exception
    {
        String[] a = new String[args.length + 1];
        // A directory path goes ahead of the files as the first argument.
        a[0] = new File("target").getAbsolutePath();
        System.arraycopy(args, 0, a, 1, args.length);
        // Windows that exist before the start are not taken as the new main window.
        List<Window> old = List.of(Window.getWindows());
        // The window is built on the Swing thread without waiting, so a modal message about the
        // files doesn't block the test.
        Later(() -> new ObvaLix_2(parent, a));
        ObvaLix_2[] w = new ObvaLix_2[1];
        Until("main window", () -> {   // started, or stopped at a message about the files
            for (Window n : Window.getWindows()) if (n instanceof ObvaLix_2 && !old.contains(n)) w[0] = (ObvaLix_2) n;
            // Ready once the window exists and either its parent has a status or a message is
            // showing.
            return w[0] != null && (parent.Status != 0 || ShowingWith(JOptionPane.class)); });
        return w[0];
    }

    public static ObvaLix_2 Start(String... files) throws Exception
    {
        return Start(new Parent(), files);
    }

    public static void Edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    public static void Later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    public static void Until(String what, BooleanSupplier cond) throws Exception
    {
        long end = System.currentTimeMillis() + WAIT;
        while (!cond.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
        // The queued Swing events run before the caller goes on.
        SwingUtilities.invokeAndWait(() -> { });
    }

    // a showing window whose title contains the text (or any showing dialog for null)
    public static Window Window(String title) throws Exception
    {
        Window[] found = new Window[1];
        Until("window " + title, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (title == null ? w instanceof Dialog : Title(w).contains(title))) { found[0] = w; return true; }
            return false; });
        return found[0];
    }

    // a showing window holds a component of the class (not waited for)
    static boolean ShowingWith(Class<? extends Component> cls)
    {
        for (Window w : Window.getWindows()) if (w.isShowing() && !All(w, cls).isEmpty()) return true;
        return false;
    }

    static String Title(Window w)
    {
        // Only dialogs and frames have titles; any other window counts as "".
        String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
        return t == null ? "" : t;
    }

    public static <T extends Component> List<T> All(Container root, Class<T> cls)
    {
        List<T> list = new ArrayList<>();
        // A menu's items sit in its popup, not among its children.
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents())
        {
            if (cls.isInstance(c)) list.add(cls.cast(c));
            // Depth first, so the list order is the order that indexes in Text and in the tests
            // refer to.
            if (c instanceof Container) list.addAll(All((Container) c, cls));
        }
        return list;
    }

    public static <T extends Component> T Find(Container root, Class<T> cls, Predicate<T> p)
    {
        for (T c : All(root, cls)) if (p.test(c)) return c;
        throw new AssertionError("no " + cls.getSimpleName() + " in " + root.getName());
    }

    public static AbstractButton Button(Container root, String text)
    {
        // The action command also matches buttons that show no text.
        return Find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getActionCommand()));
    }

    // presses a button later on the Swing thread, so that a modal dialog it opens doesn't block the test
    public static void Press(Container root, String text)
    {
        AbstractButton b = Button(root, text);
        Later(b::doClick);
    }

    public static void Menu(ObvaLix_2 w, String label)
    {
        Press(w.getJMenuBar(), label);
    }

    // the table of the main window's Working Set dialog
    public static JTable WorkingSet(ObvaLix_2 w) throws Exception
    {
        Press(w, "Working Set");
        return Find(Window("Working Set"), JTable.class, t -> true);
    }

    // the grid view of the main window (headers and samples as text)
    public static JTextPane Grid(ObvaLix_2 w)
    {
        return All(w, JTextPane.class).get(0);
    }

    public static void Text(Container root, int index, String text) throws Exception
    {
        // The index counts in All's depth-first order.
        JTextComponent t = All(root, JTextComponent.class).get(index);
        Edt(() -> t.setText(text));
    }

    // the newest showing window of the class that passes the test, waited for under the name what
    static <T extends Window> T Newest(String what, Class<T> cls, Predicate<? super T> p) throws Exception
    {
        Object[] found = new Object[1];
        Until(what, () -> {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing() && p.test(cls.cast(w))) found[0] = w;
            return found[0] != null; });
        return cls.cast(found[0]);
    }

    // a showing window of the class that passes the test (the newest such), e.g. a dialog without a title
    public static <T extends Window> T Showing(Class<T> cls, Predicate<? super T> p) throws Exception
    {
        return Newest(cls.getSimpleName(), cls, p);
    }

    public static <T extends Window> T Showing(Class<T> cls) throws Exception
    {
        return Showing(cls, w -> true);
    }

    // the showing dialog that holds a component of the class (the newest such, so also one over other dialogs)
    public static Window DialogWith(Class<? extends Component> cls) throws Exception
    {
        return Newest("dialog with " + cls.getSimpleName(), Dialog.class, d -> !All(d, cls).isEmpty());
    }

    // answers the next file chooser with the file(s), also one opened over other dialogs
    public static void Choose(File... files) throws Exception
    {
        // The newest dialog with a chooser, so one opened over another dialog is found.
        JFileChooser fc = All(DialogWith(JFileChooser.class), JFileChooser.class).get(0);
        Edt(() -> {
            if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
            else fc.setSelectedFile(files[0]);
            fc.approveSelection(); });
    }

    // the message pane in the window whose message contains the part, or null
    static JOptionPane Pane(Container root, String part)
    {
        // String.valueOf also takes message objects that are not strings.
        for (JOptionPane p : All(root, JOptionPane.class)) if (String.valueOf(p.getMessage()).contains(part)) return p;
        return null;
    }

    // the showing dialog of the next message that contains the part ("" for any), the newest such
    static Window Asking(String part) throws Exception
    {
        return Newest("message " + part, Dialog.class, d -> Pane(d, part) != null);
    }

    // the text of the next message containing the part, also one over other dialogs; its dialog is then closed
    public static String Message(String part) throws Exception
    {
        Window w = Asking(part);
        String text = String.valueOf(Pane(w, part).getMessage());
        Edt(w::dispose);
        return text;
    }

    // the text of the next message dialog, which is then closed
    public static String Message() throws Exception
    {
        return Message("");
    }

    // presses the button of the next option dialog whose message contains the part, waits for it to close
    // and returns the message
    public static String Answer(String part, String button) throws Exception
    {
        Window w = Asking(part);
        String text = String.valueOf(Pane(w, part).getMessage());
        // Press runs later, so the loop below waits for the dialog to close.
        Press(w, button);
        Until("answered " + button, () -> !w.isShowing());
        return text;
    }

    public static String Answer(String button) throws Exception
    {
        return Answer("", button);
    }

    // sets the text of the text field with the tool tip
    public static void TextByTip(Container root, String tip, String text) throws Exception
    {
        JTextComponent t = Find(root, JTextComponent.class, c -> tip.equals(c.getToolTipText()));
        Edt(() -> t.setText(text));
    }

    public static void CloseAll() throws Exception
    {
        // Disposes every window, also hidden ones, so none carries over to the next test.
        Edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }
}
