/*
 * Publishes a static resource tree and a servlet on each HttpService passed to bindHttpService,
 * and removes them in unbindHttpService. The https vector records which services already hold the
 * registrations, so a repeated bind on the same service does nothing. Both registrations share one
 * HttpContext, which lets every request through. The ConfigMBean methods forward the trace setting
 * to the servlet.
 */
package __PACKAGENAME__.impl;

import __PACKAGENAME__.ConfigMBean;

import java.net.URL;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;
import org.ungoverned.gravity.servicebinder.ServiceBinderContext;

public class HttpBundleImpl implements ConfigMBean
{
    private BundleContext context = null;
    /**
     * HttpService instances on which registration has already been attempted.
     */
    private Vector https;
    private HttpServlet servlet;
    /**
     * Resource path that WEBROOT_ALIAS maps onto, so a request for /my/a.html is looked up as
     * /webroot/a.html.
     */
    static final String WEBROOT = "/webroot";
    static final String WEBROOT_ALIAS = "/my";
    /**
     * Lies under WEBROOT_ALIAS, and HttpService matches the longest registered alias, so /my/do
     * reaches the servlet instead of the resource tree.
     */
    static final String SERVLET_ALIAS = "/my/do";

    public HttpBundleImpl(ServiceBinderContext sbcontext)
    {
        this.context = sbcontext.getBundleContext();
        // Any failure here is printed, not thrown, which leaves servlet null; setTrace and reset
        // check for that.
        try {
            this.https = new Vector();
            this.servlet = new MyServlet(this.context);
        }
        catch (Throwable ex) {ex.printStackTrace();};
    }

    public void bindHttpService(final HttpService ref)
    {
        try {
        // A service already in the list is skipped and only logged.
        if (!this.https.contains(ref))
        {
            this.https.add(ref);
            try
            {
                // register default resource
                HttpContext docsContext = new HttpContext()
                {
                    public String getMimeType(String name)
                    {
                        // Returning null lets the HttpService choose the MIME type itself.
                        return null;
                    }

                    public boolean handleSecurity(
                        HttpServletRequest req,
                        HttpServletResponse resp)
                    {
                        // Every request is allowed with no check.
                        return true;
                    }

                    public URL getResource(String name)
                    {
                        // getClass() here is the anonymous context class, and names start with
                        // '/', so they resolve as absolute paths through that class's loader.
                        URL u = getClass().getResource(name);
                        System.out.println(getClass().getName());
                        return u;
                    }
                };
                ref.registerResources(WEBROOT_ALIAS, WEBROOT, docsContext);
                    // register default servlet
                ref.registerServlet(
                    SERVLET_ALIAS,
                    servlet,
                    null,  	// initparams
                    docsContext);
                    trace("bindHttpService("+ref+") register servlet and ressources");
            }
            catch (ServletException e)
            {
                trace("bindHttpService("+ref+") exception ("+e+")"+"during register servlet");
            }
            catch (NamespaceException e)
            {
                trace("bindHttpService("+ref+") exception ("+e+")"+"during register servlet");
            }
        }
        else
        {
            trace("bindHttpService("+ref+") but does not register servlet");
        }
        } catch (Exception ex){ex.printStackTrace();};
    }
    public void unbindHttpService(HttpService ref)
    {
        try {
        trace("unbindHttpService("+ref+")");
        while (this.https.remove(ref));
        // Undoes both aliases registered in bindHttpService; exceptions are printed by the outer
        // catch.
        ref.unregister(WEBROOT_ALIAS);
        ref.unregister(SERVLET_ALIAS);
        } catch (Exception ex){ex.printStackTrace();};
    }


    ///////////////////
    // ConfigMBean API
    ///////////////////

    private boolean traceFlag = true;

    /**
     * Also pushes the flag to the servlet so both switches agree; the cast holds because the
     * constructor only assigns a MyServlet.
     */
    public void setTrace(boolean flag)
    {
        this.traceFlag = flag;
        if (this.servlet != null)
            ((MyServlet) this.servlet).setTrace(flag);
    }

    public boolean getTrace()
	{
        return this.traceFlag;
    }

    public void reset()
    {
        // Turns tracing back on here and in the servlet through setTrace, then runs the servlet's
        // own reset.
        setTrace(true);
        if (this.servlet != null)
            ((MyServlet) this.servlet).reset();
    }

    //////////
    // Helpers
    //////////

    private void trace(String msg) { System.out.println(msg); }

} //end class
