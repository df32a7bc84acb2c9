/*
 * Servlet that answers GET and POST alike with an HTML page listing each request parameter and its
 * value. It logs each request's method and URI to standard output while its trace flag is on. The
 * ConfigMBean methods switch that flag.
 */
package __PACKAGENAME__.impl;

import __PACKAGENAME__.ConfigMBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;

public class MyServlet extends HttpServlet implements ConfigMBean
{
    private boolean traceFlag;

    public MyServlet(BundleContext context)
    {
        super();
        // Tracing starts on, the same state reset restores.
        this.traceFlag = true;
    }

    public void doGet(HttpServletRequest request,	HttpServletResponse response) throws IOException, ServletException
    {
        trace(request.getMethod() + " " + request.getRequestURI());
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<html><body><h1>Parameters</h1><ul>");
        for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();)
        {
            String name = names.nextElement();
            // getParameter returns only the first value of a multi-valued parameter, so ?a=1&a=2
            // is listed as a = 1.
            out.println("<li>" + name + " = " + request.getParameter(name) + "</li>");
        }
        out.println("</ul></body></html>");
    }

    public void doPost(HttpServletRequest request,	HttpServletResponse response) throws IOException, ServletException
    {
        // POST delegates to doGet, so form fields sent in the body are listed like query
        // parameters.
        doGet(request, response);
    }


    ///////////////////
    // ConfigMBean API
    ///////////////////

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

    //////////
    // Helpers
    //////////

    private void trace(String msg)
    {
        // When tracing is off, messages are dropped.
        if (this.traceFlag)
            System.out.println(msg);
    }
}
