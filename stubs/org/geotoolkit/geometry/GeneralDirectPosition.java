// Stands in for Geotoolkit's org.geotoolkit.geometry.GeneralDirectPosition (no registry serves
// Geotoolkit): the two-coordinate constructor ObvaLix.StatePlaneConversions calls, on Apache SIS's
// GeneralDirectPosition (an org.opengis DirectPosition).
package org.geotoolkit.geometry;

public class GeneralDirectPosition extends org.apache.sis.geometry.GeneralDirectPosition
{//---- a mutable 2-D position (x, y) ----

    public GeneralDirectPosition(double x, double y)
    {
        super(x, y);
    }
}
