/*
 * Callback contract for receiving an updated TraceDisplayParameters object.
 */
package TordeZa;

public interface TraceDisplayParmsInterface {
    public void UpdateDisplayParms(TraceDisplayParameters DispParms); 
}
