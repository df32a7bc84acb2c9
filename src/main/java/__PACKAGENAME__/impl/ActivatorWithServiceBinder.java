/*
 * Bundle activator that runs the Service Binder's generic start and prints any startup exception.
 */
package __PACKAGENAME__.impl;

import org.osgi.framework.BundleContext;
import org.ungoverned.gravity.servicebinder.GenericActivator;

public class ActivatorWithServiceBinder extends GenericActivator
{
    public void start(BundleContext context) throws Exception
    {
        try
        {
            super.start(context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Rethrowing after printing lets the framework see that the start failed.
            throw ex;
        }
    }
}
