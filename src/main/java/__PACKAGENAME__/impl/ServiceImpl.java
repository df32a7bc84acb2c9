package __PACKAGENAME__.impl;

import __PACKAGENAME__.ConfigMBean;
import __PACKAGENAME__.Service;

import org.osgi.framework.BundleContext;
import org.ungoverned.gravity.servicebinder.ServiceBinderContext;

/**
 * Implements the empty Service interface and also exposes the ConfigMBean trace controls. Like
 * HttpBundleImpl, the Service Binder builds it from a ServiceBinderContext; ActivatorWithoutServiceBinder
 * builds it from a bare BundleContext.
 */
public class ServiceImpl implements Service, ConfigMBean
{
    private BundleContext context;
    private boolean traceFlag;

    public ServiceImpl(BundleContext context)
    {
        this.context = context;
        this.traceFlag = true;
        trace("ServiceImpl created");
    }

    public ServiceImpl(ServiceBinderContext sbcontext)
    {
        this(sbcontext.getBundleContext());
    }

    /**
     * Part of the ConfigMBean management view, alongside getTrace and reset.
     */
    public void setTrace(boolean flag)
    {
        this.traceFlag = flag;
    }

    public boolean getTrace()
    {
        return this.traceFlag;
    }

    public void reset()
    {
        this.traceFlag = true;
    }

    private void trace(String msg)
    {
        if (this.traceFlag)
            System.out.println(msg);
    }
}
