/*
 * Trace on/off switch with a getter, a setter and a reset operation.
 */
package __PACKAGENAME__;

public interface ConfigMBean
{
    public void setTrace(boolean flag);
    public boolean getTrace();
    public void reset();
}
