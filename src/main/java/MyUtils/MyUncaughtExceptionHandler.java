/*
 * Reports a throwable by printing its stack trace and showing the thread's name and the
 * throwable's text in a modal error dialog; showException gives caught exceptions the same report.
 */
package MyUtils;

import javax.swing.JOptionPane;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{//---------------- shows an exception that a thread did not handle ----------------
    public void uncaughtException(Thread t, Throwable e)
    {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, "Error in thread " + t.getName() + "\n\n" + e,
                                      "ObvaLix error", JOptionPane.ERROR_MESSAGE);
    }

    public void showException(Thread t, Exception e)
    {
        uncaughtException(t, e);
    }
}
