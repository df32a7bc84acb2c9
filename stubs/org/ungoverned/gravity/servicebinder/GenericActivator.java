/*
 * Stand-in for the Service Binder's GenericActivator, which no registry serves. It reads the
 * descriptor that the Metadata-Location header names and, for each <component class="...">,
 * creates the class through its (ServiceBinderContext) constructor, binds and unbinds every
 * service named by a <requires> (each one that comes and goes, whatever the cardinality and
 * policy say), and registers the instance under every <provides service="...">.
 */
package org.ungoverned.gravity.servicebinder;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Start records each service registration and each opened tracker in the two lists, and stop
 * undoes them: it first unregisters every provided service, then closes the trackers, whose
 * removal callbacks call each component's unbind method. Bind and unbind methods are looked up by
 * name among public one-argument methods, taking whichever match getMethods returns first, and any
 * exception they throw is printed rather than passed on.
 */
public class GenericActivator implements BundleActivator
{
    private final List<ServiceRegistration<?>> registrations = new ArrayList<>();
    private final List<ServiceTracker<Object, Object>> trackers = new ArrayList<>();

    public void start(BundleContext context) throws Exception
    {
        String location = context.getBundle().getHeaders().get("Metadata-Location");
        NodeList components;
        try (InputStream in = context.getBundle().getEntry(location).openStream())
        {
            components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("component");
        }
        ServiceBinderContext sbcontext = new ServiceBinderContext(context);
        for (int i = 0; i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            Object instance = context.getBundle().loadClass(component.getAttribute("class"))
                .getConstructor(ServiceBinderContext.class).newInstance(sbcontext);
            NodeList requires = component.getElementsByTagName("requires");
            for (int j = 0; j < requires.getLength(); j++)
                track(context, instance, (Element) requires.item(j));
            NodeList provides = component.getElementsByTagName("provides");
            String[] names = new String[provides.getLength()];
            for (int j = 0; j < names.length; j++)
                names[j] = ((Element) provides.item(j)).getAttribute("service");
            if (names.length > 0)
                this.registrations.add(context.registerService(names, instance, null));
        }
    }

    public void stop(BundleContext context) throws Exception
    {
        for (ServiceRegistration<?> registration : this.registrations)
            registration.unregister();
        for (ServiceTracker<Object, Object> tracker : this.trackers)
            tracker.close();
        this.registrations.clear();
        this.trackers.clear();
    }

    private void track(BundleContext context, final Object instance, Element requires) throws Exception
    {
        final Method bind = method(instance, requires.getAttribute("bind-method"));
        final Method unbind = method(instance, requires.getAttribute("unbind-method"));
        ServiceTracker<Object, Object> tracker =
            new ServiceTracker<Object, Object>(context, requires.getAttribute("service"), null)
        {
            public Object addingService(ServiceReference<Object> ref)
            {
                Object service = super.addingService(ref);
                invoke(bind, instance, service);
                return service;
            }

            public void removedService(ServiceReference<Object> ref, Object service)
            {
                invoke(unbind, instance, service);
                super.removedService(ref, service);
            }
        };
        tracker.open();
        this.trackers.add(tracker);
    }

    private static Method method(Object instance, String name) throws NoSuchMethodException
    {
        for (Method m : instance.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterTypes().length == 1)
                return m;
        throw new NoSuchMethodException(instance.getClass().getName() + "." + name);
    }

    private static void invoke(Method method, Object instance, Object service)
    {
        try
        {
            method.invoke(instance, service);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
