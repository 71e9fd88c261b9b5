// Stands in for Geotoolkit's org.geotoolkit.referencing.CRS (no registry serves Geotoolkit):
// only the two static methods ObvaLix.StatePlaneConversions calls, handed on to Apache SIS.
// The WKT axis order is kept as written; WKT 1 without AXIS elements (as in WellKnownText.txt)
// gives (longitude, latitude) and (easting, northing), the order StatePlaneConversions uses.
package org.geotoolkit.referencing;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.util.FactoryException;

public final class CRS
{//---- parses WKT and finds the math transform between two CRS, through Apache SIS ----

    private CRS()
    {
    }

    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException
    {
        return org.apache.sis.referencing.CRS.fromWKT(wkt);
    }

    public static MathTransform findMathTransform(CoordinateReferenceSystem source,
                                                  CoordinateReferenceSystem target) throws FactoryException
    {
        // Lacking datum-shift data, SIS gives a ballpark transform; Geotoolkit throws.
        return org.apache.sis.referencing.CRS.findOperation(source, target, null).getMathTransform();
    }
}
