package __PACKAGENAME__.impl;

import __PACKAGENAME__.ConfigMBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;

/**
 * Servlet that HttpBundleImpl registers under /my/do. It also carries the ConfigMBean controls,
 * which HttpBundleImpl reaches by casting its servlet field to this type.
 */
public class MyServlet extends HttpServlet implements ConfigMBean
{
    private boolean traceFlag;

    // The original source did not compile; every member reports the compiler errors.
    public MyServlet(BundleContext context)
    {
        super();
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n\tL'importation org.ungoverned.gravity.common.LifeCycle ne peut pas \u00eatre r\u00e9solue\n");
    }

    /**
     * Handles GET requests that reach the /my/do alias. Other paths under /my are served as
     * resources instead.
     */
    public void doGet(HttpServletRequest request,	HttpServletResponse response) throws IOException, ServletException
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }

    public void doPost(HttpServletRequest request,	HttpServletResponse response) throws IOException, ServletException
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }


    ///////////////////
    // ConfigMBean API
    ///////////////////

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

    //////////
    // Helpers
    //////////

    private void trace(String msg)
    {
        throw new Error("Probl\u00e8me de compilation non r\u00e9solu : \n");
    }
}
