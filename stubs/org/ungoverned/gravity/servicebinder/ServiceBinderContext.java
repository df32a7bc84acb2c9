/*
 * Stand-in for the Service Binder's ServiceBinderContext, which no registry serves: it only hands
 * the bundle's context to the components that GenericActivator creates.
 */
package org.ungoverned.gravity.servicebinder;

import org.osgi.framework.BundleContext;

public class ServiceBinderContext
{
    private final BundleContext context;

    public ServiceBinderContext(BundleContext context)
    {
        this.context = context;
    }

    public BundleContext getBundleContext()
    {
        return this.context;
    }
}
