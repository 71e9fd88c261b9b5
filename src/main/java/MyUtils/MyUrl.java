package MyUtils;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

public class MyUrl
{//------- opens the online help page of an app at a topic in the desktop browser -------
    public static final String HELP_SITE = "https://www.vendor.example/";

    public MyUrl(String app, String page, String anchor)
    {
        String address = HELP_SITE + app + "/" + page + ".html" + (anchor == null ? "" : "#" + anchor);
        try
        {
            Desktop.getDesktop().browse(new URI(address));
        }
        catch (Exception | Error e)
        {
            JOptionPane.showMessageDialog(null, "Could not open a web browser for the help page\n" + address,
                                          "Online help", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
