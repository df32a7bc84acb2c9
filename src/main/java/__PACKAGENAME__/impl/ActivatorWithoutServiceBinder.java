package __PACKAGENAME__.impl;

import __PACKAGENAME__.Service;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceRegistration;

/**
 * Plain BundleActivator, the counterpart to ActivatorWithServiceBinder: it keeps the Service and
 * its ServiceRegistration in its own fields instead of going through GenericActivator.
 */
public class ActivatorWithoutServiceBinder implements BundleActivator
{
    protected BundleContext context;
    private Service service;
    private ServiceRegistration myServiceRegistration;

    // The original source did not compile; every member reports the compiler errors.
    public ActivatorWithoutServiceBinder()
    {
        throw new Error("Probl\u00e8mes de compilation non r\u00e9solus : \n\tL'importation com.acme ne peut pas \u00eatre r\u00e9solue\n\tLe constructeur ServiceImpl(BundleContext) n'est pas d\u00e9fini\n\tDictionary ne peut pas \u00eatre r\u00e9solu ou ne correspond pas \u00e0 un type\n\tHashtable ne peut pas \u00eatre r\u00e9solu ou ne correspond pas \u00e0 un type\n");
    }

    public void start(BundleContext context) throws BundleException
    {
        throw new Error("Probl\u00e8mes de compilation non r\u00e9solus : \n\tLe constructeur ServiceImpl(BundleContext) n'est pas d\u00e9fini\n\tDictionary ne peut pas \u00eatre r\u00e9solu ou ne correspond pas \u00e0 un type\n\tHashtable ne peut pas \u00eatre r\u00e9solu ou ne correspond pas \u00e0 un type\n");
    }

    public void stop(BundleContext context) throws BundleException
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }
}
