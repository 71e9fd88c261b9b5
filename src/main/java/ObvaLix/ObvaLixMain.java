/*
 * Launches the application: the folder holding the running jar or class directory becomes argument
 * 0, ahead of the command-line arguments, and the main window is built on the Swing event thread
 * with this object receiving its status and finish callbacks.
 */
package ObvaLix;

import SegyAppInterface.SegyAppInterface_2;

import java.io.File;

import javax.swing.SwingUtilities;

public class ObvaLixMain implements SegyAppInterface_2
{//--- starts ObvaLix: args are the SEG-Y files to open, or EDITOFF to turn editing off ---
    protected int Status;

    public static void main(String[] args) throws Exception
    {
        String[] ObvaLixArgs = new String[args.length + 1];
        ObvaLixArgs[0] = new File(ObvaLixMain.class.getProtectionDomain().getCodeSource()
                                  .getLocation().toURI()).getAbsoluteFile().getParent();
        System.arraycopy(args, 0, ObvaLixArgs, 1, args.length);
        SwingUtilities.invokeLater(() -> new ObvaLix_2(new ObvaLixMain(), ObvaLixArgs));
    }

    public void SetStatus(int status)
    {
        Status = status;
    }

    public void Finished()
    {
        System.exit(0);
    }

    public void Update()
    {
    }
}
