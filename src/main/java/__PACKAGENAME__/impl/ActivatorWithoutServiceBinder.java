/*
 * Registers a ServiceImpl with the OSGi framework directly, without the Service Binder. start
 * creates the instance and publishes it under the Service interface name. stop withdraws it
 * through the registration that start saved.
 */
package __PACKAGENAME__.impl;

import __PACKAGENAME__.Service;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceRegistration;

public class ActivatorWithoutServiceBinder implements BundleActivator
{
    protected BundleContext context;
    private Service service;
    private ServiceRegistration myServiceRegistration;

    public void start(BundleContext context) throws BundleException
    {
        this.context = context;
        this.service = new ServiceImpl(context);
        // The dictionary is empty, so the service carries no registration properties.
        Dictionary<String, Object> props = new Hashtable<String, Object>();
        this.myServiceRegistration = context.registerService(Service.class.getName(), this.service, props);
    }

    public void stop(BundleContext context) throws BundleException
    {
        this.myServiceRegistration.unregister();
    }
}
