/*
 * Copies files one at a time under a Swing parent, asking the user what to do about existing
 * destinations. The public CopyFile methods return false at once after a self-copy has been seen,
 * and otherwise hand off to FileCopy. FileCopy checks the destination, then either streams bytes
 * on Windows or runs the system cp or ln -s commands. The links mode given to the constructor
 * decides between copying and symbolic linking. SkipAll, OverWriteAll and BailOut persist, so a
 * choice affects every later call on the same instance.
 */
package MyUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class MyFileCopy {
  public static final int  PreserveLinks = 1;       // preserve links to other files
  public static final int BreakLinks = 2;           // create copy of files ignoring links
  public static final int MakeLinks  = 3;           // create links to files
  public static final int ReverseLinks  = 4;


  private JComponent MyParent;
  private boolean SkipAll = false;
  private boolean OverWriteAll = false;
  private boolean BailOut = false;
  private boolean MsWin;
  private int Links;

  public MyFileCopy(JComponent parent, int links) {
    Links = links;
    MyParent = parent;
    String os = System.getProperty("os.name");
    MsWin = (os!= null && os.startsWith("Windows"));
  }

  public boolean CopyFile(String input, String output) {
    if(BailOut) return false;
    File InputFile = new File(input);
    File OutputFile = new File(output);
    return FileCopy(InputFile, OutputFile);
  }

  public boolean CopyFile(File input, File output) {
    if(BailOut) return false;
    return FileCopy(input, output);
  }

    private boolean FileCopy(File Source, File Dest) {
    String SourcePath = Source.getPath();
    String DestPath = Dest.getPath();
    byte[] buffer = new byte[4096];

    // File.compareTo compares path strings, so equal paths stop this copy and, through BailOut,
    // all later ones.
    if(Source.compareTo(Dest) == 0) {
      JOptionPane.showMessageDialog(MyParent, "What ARE you thinking?\nYou are about to copy a file onto itself" +
              "\nNo more files will be copied", "MyFileCopy", JOptionPane.INFORMATION_MESSAGE);
      BailOut = true;
      return false;
    }

    if(Dest.exists() && !OverWriteAll) {
      if(SkipAll) return false;
      Object[] options = {"Overwrite file", "Overwrite all existing files", "Skip file", "Skip all existing files"};
      int opt = JOptionPane.showOptionDialog(MyParent, new String("Output File " + DestPath + " Already Exists"),
         "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
      // Indices follow the options array: 0 overwrites this file only and falls through, 1 also
      // sets OverWriteAll so later prompts are skipped, and closing the dialog counts as Skip.
      if(opt == 1) OverWriteAll = true;
      else if(opt == 2 || opt == JOptionPane.CLOSED_OPTION) return false;
      else if(opt == 3) {SkipAll = true; return false;}
    }

    if(MsWin) MsFileCopy(Source, Dest);
    else {
      try {
        // ln -s fails if the destination exists, so it is removed first for either command.
        if(Dest.exists()) Dest.delete();
        String CanonPath = Source.getCanonicalPath();
        // cp is used unless linking applies: MakeLinks and ReverseLinks always link, and
        // PreserveLinks links when the source path differs from its canonical path, such as a
        // symlink or relative path, pointing the link at the resolved target; BreakLinks always
        // copies.
        if(Links != MakeLinks && Links != ReverseLinks && (SourcePath.equals(CanonPath) || Links != PreserveLinks)) {
          String[] cpcmd = {"cp", SourcePath, DestPath};
          Process cp = Runtime.getRuntime().exec(cpcmd);
          if(cp.waitFor() != 0) {
            BufferedReader err = new BufferedReader(new InputStreamReader(cp.getErrorStream()));
            String line = null;
            while((line = err.readLine()) != null) System.out.println(line);
            JOptionPane.showMessageDialog(MyParent, new String("Cannot copy file " + SourcePath + " to\n" + DestPath + "\n\nContinuing"), "CopyFiles",
                JOptionPane.INFORMATION_MESSAGE);
          }
          cp.destroy();
        }
        else {
          String[] lnkcmd = {"ln", "-s", CanonPath, DestPath};
          Process lnk = Runtime.getRuntime().exec(lnkcmd);
          if(lnk.waitFor() != 0) {
            BufferedReader err = new BufferedReader(new InputStreamReader(lnk.getErrorStream()));
            String line = null;
            while((line = err.readLine()) != null) System.out.println(line);
            JOptionPane.showMessageDialog(MyParent, new String("Cannot create link to file " + CanonPath + " " +
                    "\nfrom " + DestPath + "\n\nContinuing"), "CopyFiles",
                JOptionPane.INFORMATION_MESSAGE);
          }
          lnk.destroy();
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }

    }
    // True means the copy was attempted; failures past the prompts are only reported by dialog or
    // printed output.
    return true;
  }

  /**
   * Copies bytes through a 4096-byte buffer, ignoring the links mode; an IOException is shown in a
   * dialog rather than thrown.
   */
  public void MsFileCopy (File sourceFile, File destFile) {
    byte[] buffer = new byte[4096];
    int len;
    try {
      FileInputStream in = new FileInputStream(sourceFile);
      FileOutputStream out = new FileOutputStream(destFile);
      while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
      out.close();
      in.close();
    }
    catch(IOException ex) {
      JOptionPane.showMessageDialog(MyParent, new String("Error copying " + sourceFile.getPath() + "\nto " + destFile.getPath()),
              "WritePathFile", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
