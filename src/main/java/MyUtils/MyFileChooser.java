/*
 * A JFileChooser subclass that keeps the dialog type, selection mode and title set at
 * construction, collects extension filters, and shows the matching open or save dialog in a single
 * call. Filters are added with AddFilter, one of them is marked as the default, and SetFileFilter
 * then applies it before the dialog is shown.
 */
package MyUtils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class MyFileChooser extends JFileChooser {
  /**
   * These constants only alias JFileChooser's own values, so they can be passed straight to
   * setDialogType and setFileSelectionMode.
   */
  static public final int FILES = FILES_ONLY;
  static public final int DIRS  = DIRECTORIES_ONLY;
  static public final int BOTH  = FILES_AND_DIRECTORIES;
  static public final int OPEN  = OPEN_DIALOG;
  static public final int SAVE  = SAVE_DIALOG;

  /**
   * Stays null until an AddFilter call passes select=true. When several calls do, the last one
   * wins.
   */
  private MyFileFilter SelectedFilter;

  public MyFileChooser() {
    super();
  }
  public MyFileChooser(File dir) {
    super(dir);
  }

  public MyFileChooser(File dir, int type, int mode, String title) {
    super(dir);
    this.setDialogType(type);
    this.setFileSelectionMode(mode);
    this.setDialogTitle(title);
  }

  public MyFileChooser(String dir, int type, int mode, String title) {
    super(dir);
    this.setDialogType(type);
    this.setFileSelectionMode(mode);
    this.setDialogTitle(title);
  }

  public MyFileChooser(File dir, int type, int mode, String title, boolean multi) {
    super(dir);
    this.setDialogType(type);
    this.setFileSelectionMode(mode);
    this.setDialogTitle(title);
    this.setMultiSelectionEnabled(multi);
  }

  /**
   * The filter is only registered here. It becomes the active filter after SetFileFilter is
   * called.
   */
  public void AddFilter(String ext, String desc, boolean select) {
    MyFileFilter filter = new MyFileFilter(new String[]{ext}, desc);
    addChoosableFileFilter(filter);
    if(select) SelectedFilter = filter;
  }

  public void AddFilter(String[] exts, String desc, boolean select) {
    MyFileFilter filter = new MyFileFilter(exts, desc);
    addChoosableFileFilter(filter);
    if(select) SelectedFilter = filter;
  }

  public void SetFileFilter() {
    setFileFilter(SelectedFilter);
  }

  /**
   * Any dialog type other than OPEN, including SAVE or a custom type, shows the save dialog.
   * Returns null if the user cancels or the dialog does not approve.
   */
  public File GetSelectedFile(Component parent) {
    File selected = null;
    if (getDialogType() == OPEN) {
      if(showOpenDialog(parent) == APPROVE_OPTION) selected = getSelectedFile();
    } else {
      if(showSaveDialog(parent) == APPROVE_OPTION) selected = getSelectedFile();
    }
    return selected;
  }

  /**
   * Returns null when the dialog is not approved. The array is meant for choosers built with
   * multi-selection enabled.
   */
  public File[] GetSelectedFiles(Component parent) {
    File[] selected = null;
    if (getDialogType() == OPEN) {
      if(showOpenDialog(parent) == APPROVE_OPTION) selected = getSelectedFiles();
    } else {
      if(showSaveDialog(parent) == APPROVE_OPTION) selected = getSelectedFiles();
    }
    return selected;
  }

  /**
   * Each call shows the dialog again. A null result means no file was approved, never an empty
   * path.
   */
  public String GetSelectedPath(Component parent) {
    File f = GetSelectedFile(parent);
    if(f == null) return null;
    else return f.getPath();
  }

  public String GetSelectedFileName(Component parent) {
    File f = GetSelectedFile(parent);
    if(f == null) return null;
    else return f.getName();
  }

}
