/*
 * Holds one File per named directory role in a fixed array indexed by the public constants. The
 * array is filled by one of three constructors: the process working directory everywhere, a given
 * directory everywhere, or the per-role values read from a MeldeBex_2 object. Callers then read or
 * replace single slots by index.
 */
package MyUtils;

import MeldeBex.MeldeBex_2;

import java.io.File;

import javax.swing.JOptionPane;

public class MyDirectories {
  static final public int USER_DIR    = 0;
  static final public int JAR_DIR     = 1;
  static final public int START_DIR   = 2;
  static final public int IMPORT_DIR  = 3;
  static final public int EXPORT_DIR  = 4;
  static final public int SEGY_2D_DIR = 5;
  static final public int SEISX_2D_DIR   = 6;
  static final public int SEGY_3D_DIR  = 7;
  static final public int SEISX_3D_DIR   = 8;
  static final public int IMAGE_DIR  = 9;
  static final public int SCALING_DIR  = 10;
  static final public int AGC_DIR   = 11;
  static final public int BPASS_DIR   = 12;
  static final public int RESAMP_DIR   = 13;
  static final public int HUGE_ARRAY_DIR = 14;
  /**
   * NDIRS sizes the array, so a new role needs a new index below it and NDIRS raised by one.
   */
  static final public int NDIRS = 15;

  private File[] Directories = new File[NDIRS];

  public MyDirectories() {
    FillDirs(new File(System.getProperty("user.dir")));
  }

  /**
   * Fills every slot, all fifteen indices from USER_DIR through HUGE_ARRAY_DIR. USER_DIR still
   * comes from the user.dir system property and not from defaults.
   */
  public MyDirectories(MeldeBex_2 defaults) {
    Directories[USER_DIR] = new File(System.getProperty("user.dir"));
    Directories[JAR_DIR] = new File(defaults.GetJarDir());
    Directories[START_DIR] = new File(defaults.GetStartDir());
    Directories[IMPORT_DIR] = new File(defaults.GetImportDir());
    Directories[EXPORT_DIR] = new File(defaults.GetExportDir());
    Directories[SEGY_2D_DIR] = new File(defaults.GetSegy2dDir());
    Directories[SEISX_2D_DIR] = new File(defaults.GetSeisx2dDir());
    Directories[SEGY_3D_DIR] = new File(defaults.GetSegy3dDir());
    Directories[SEISX_3D_DIR] = new File(defaults.GetSeisx3dDir());
    Directories[IMAGE_DIR] = new File(defaults.GetImageDir());
    Directories[SCALING_DIR] = new File(defaults.GetScalingDir());
    Directories[AGC_DIR] = new File(defaults.GetAgcDir());
    Directories[RESAMP_DIR] = new File(defaults.GetResampDir());
    Directories[BPASS_DIR] = new File(defaults.GetBpassDir());
    Directories[HUGE_ARRAY_DIR] = new File(defaults.GetHugeArrayDir());
  }

  /**
   * If dir is missing or is a plain file, a message is shown and the process working directory is
   * used instead, so every slot ends up holding an existing directory as checked at that moment.
   */
  public MyDirectories(File dir) {
    if(!dir.exists() || !dir.isDirectory()) {
      JOptionPane.showMessageDialog(null, new String("Invalid directory" + dir.getPath() +
              "\nUsing user directory"), "MyDirectories", JOptionPane.INFORMATION_MESSAGE);
      dir = new File(System.getProperty("user.dir"));
    }
    FillDirs(dir);
  }

  /**
   * Every slot gets the same File reference. Because File is immutable, a later SetDirectory on
   * one index does not affect the others.
   */
  private void FillDirs(File dir) {
    for(int i  = 0; i < Directories.length; i++) Directories[i] = dir;
  }

  /**
   * indx must lie in 0..NDIRS-1, or an ArrayIndexOutOfBoundsException is thrown. The path is not
   * checked for existence here.
   */
  public void SetDirectory(String path, int indx) {
    Directories[indx] = new File(path);
  }

  public void SetDirectory(File dir, int indx) {
    Directories[indx] = dir;
  }

  public File GetDirectory(int indx) {
    return Directories[indx];
  }

  /**
   * Returns the path as the File was built; it is not made absolute.
   */
  public String GetDirectoryPath(int indx) {
    return Directories[indx].getPath();
  }
}
