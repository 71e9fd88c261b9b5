/*
 * Filters a Swing file chooser: directories always pass so the user can browse into them, and a
 * file passes only when the text after its last dot matches one of the given extensions, ignoring
 * case.
 */
package MyUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MyFileFilter extends FileFilter
{//------ accepts directories and files with one of the extensions ("yd*" = yd...) ------
    private String[] Extensions;
    private String Description;

    public MyFileFilter(String[] exts, String desc)
    {
        Extensions = exts;
        Description = desc;
    }

    public boolean accept(File f)
    {
        if (f.isDirectory()) return true;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return false;
        String ext = name.substring(dot + 1).toLowerCase();
        for (String e : Extensions)
        {
            e = e.toLowerCase();
            // A trailing '*' matches by prefix, so "seg*" accepts both "seg" and "segy"; a name
            // with no dot never gets here.
            if (e.endsWith("*") ? ext.startsWith(e.substring(0, e.length() - 1)) : ext.equals(e)) return true;
        }
        return false;
    }

    public String getDescription()
    {
        return Description;
    }
}
