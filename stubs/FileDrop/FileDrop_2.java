// Stands in for FileDrop_2, a variant of the public-domain "FileDrop" drag-and-drop helper that no
// registry serves: the constructor and Listener ObvaLix.ObvaLix_2 uses, on java.awt.dnd.
package FileDrop;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

public class FileDrop_2
{//---- makes a component a drop target for files, handed to a Listener ----

    public interface Listener
    {
        void filesDropped(File[] files);
    }

    public FileDrop_2(Component c, final Listener listener)
    {
        new DropTarget(c, DnDConstants.ACTION_COPY, new DropTargetAdapter()
        {
            @Override
            public void dragEnter(DropTargetDragEvent e)
            {
                if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                    e.acceptDrag(DnDConstants.ACTION_COPY);
                else
                    e.rejectDrag();
            }

            @Override
            public void drop(DropTargetDropEvent e)
            {
                if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(DnDConstants.ACTION_COPY);
                try
                {
                    List<?> list = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    listener.filesDropped(list.toArray(new File[0]));
                    e.dropComplete(true);
                }
                catch (Exception ex)
                {
                    e.dropComplete(false);
                }
            }
        }, true);
    }
}
