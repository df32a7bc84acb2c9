package __PACKAGENAME__.impl;

import __PACKAGENAME__.ConfigMBean;
import __PACKAGENAME__.Service;

import org.osgi.framework.BundleContext;
import org.ungoverned.gravity.servicebinder.ServiceBinderContext;

/**
 * Implements the empty Service interface and also exposes the ConfigMBean trace controls. Like
 * HttpBundleImpl, it is built from a ServiceBinderContext rather than a bare BundleContext.
 */
public class ServiceImpl implements Service, ConfigMBean
{
    private BundleContext context;
    private boolean traceFlag;

    // The original source did not compile; every member reports the compiler errors.
    public ServiceImpl(ServiceBinderContext sbcontext)
    {
        throw new Error("Probl\u00e8mes de compilation non r\u00e9solus : \n\tL'importation com.acme ne peut pas \u00eatre r\u00e9solue\n\tVector ne peut pas \u00eatre r\u00e9solu (ou ne correspond pas \u00e0 un type valide) pour la zone ServiceImpl.requiredServices\n\trequiredServices ne peut pas \u00eatre r\u00e9solu ou ne correspond pas \u00e0 une zone\n\tVector ne peut pas \u00eatre r\u00e9solu ou ne correspond pas \u00e0 un type\n\tOtherService ne peut pas \u00eatre r\u00e9solu (ou ne correspond pas \u00e0 un type valide) pour l'argument ref de la m\u00e9thode bindOtherService\n\trequiredServices ne peut pas \u00eatre r\u00e9solu\n\trequiredServices ne peut pas \u00eatre r\u00e9solu\n\tOtherService ne peut pas \u00eatre r\u00e9solu (ou ne correspond pas \u00e0 un type valide) pour l'argument ref de la m\u00e9thode unbindOtherService\n\trequiredServices ne peut pas \u00eatre r\u00e9solu\n");
    }

    /**
     * Part of the ConfigMBean management view, alongside getTrace and reset.
     */
    public void setTrace(boolean flag)
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }

    public boolean getTrace()
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }

    public void reset()
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }

    private void trace(String msg)
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }
}
