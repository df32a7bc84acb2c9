/*
 * Starts one embedded Felix framework for the whole class, installs the servlet API bundle, the
 * Jetty HTTP bundle and the packaged bundle from target, and starts them in that order. Tests then
 * check the bundle through the service registry, through HTTP requests to localhost, and through
 * what it prints to standard output. All tests share the static framework, context and bundle
 * fields, so a test that stops a bundle or turns trace off restores that state before it ends. The
 * helpers work without the bundle's classes: count by service name, traced by capturing
 * System.out, call by reflection, and http by retrying until Jetty accepts connections.
 */
package __PACKAGENAME__;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Runs the packaged bundle with the HTTP bundles in an embedded Felix, as the README's start does.
 */
public class HttpBundleTest
{
    /**
     * One value sets both the framework property that Jetty listens on and the URL that http
     * builds, so a -D override moves both together.
     */
    static final String PORT = System.getProperty("org.osgi.service.http.port", "8080");
    /**
     * Services are looked up by these names and used through reflection, because the test's class
     * loader does not see the bundle's classes.
     */
    static final String SERVICE = "__PACKAGENAME__.Service";
    static final String CONFIG = "__PACKAGENAME__.ConfigMBean";
    static Framework framework;
    static BundleContext context;
    static Bundle jetty;
    static Bundle bundle;

    @BeforeClass
    public static void startFramework() throws Exception
    {
        Map<String, String> config = new HashMap<>();
        config.put("org.osgi.framework.storage", "target/test-felix-cache");
        // Empties the cache on the first init, so bundles installed by an earlier run are not
        // reused.
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        config.put("org.osgi.service.http.port", PORT);
        framework = new FrameworkFactory().newFramework(config);
        framework.start();
        context = framework.getBundleContext();
        List<Bundle> bundles = new ArrayList<>();
        // Installed in array order, so index 1 below is the Jetty bundle that the restart test
        // stops.
        for (String name : new String[] {"org.apache.felix.http.servlet-api-1.2.0", "org.apache.felix.http.jetty-4.2.10"})
            bundles.add(context.installBundle(new File("target/bundle/" + name + ".jar").toURI().toString()));
        jetty = bundles.get(1);
        bundle = context.installBundle(new File("target/httpbundle.jar").toURI().toString());
        bundles.add(bundle);
        // Bundles start only after all are installed, and the packaged bundle starts last, after
        // the HTTP bundles it uses.
        for (Bundle b : bundles)
            b.start();
    }

    @AfterClass
    public static void stopFramework() throws Exception
    {
        framework.stop();
        // Waits at most 10000 ms for the shutdown to finish.
        framework.waitForStop(10000);
    }

    @Test
    public void bundleRegistersItsServicesUntilStopped() throws Exception
    {
        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertEquals(1, count(SERVICE));
        // Two ConfigMBean registrations: the Service registration, which also lists ConfigMBean,
        // and one other registration that is not a Service.
        assertEquals(2, count(CONFIG));
        assertTrue(http("GET", "/my/do", null).startsWith("200"));

        bundle.stop();
        // Stopping the bundle must remove every registration of both names, so the sum is 0.
        assertEquals(0, count(SERVICE) + count(CONFIG));
        // Restarting leaves the bundle active for the tests that run after this one.
        bundle.start();
        assertEquals(2, count(CONFIG));
    }

    @Test
    public void httpServiceIsUnboundAndBoundAgainWhenJettyRestarts() throws Exception
    {
        assertTrue(http("GET", "/my/do", null).startsWith("200"));
        // Stopping Jetty must make the bundle print its unbind call, which this captures.
        String out = traced(() -> jetty.stop());
        assertTrue(out, out.contains("unbindHttpService("));
        jetty.start();
        // http retries on refused connections, so this waits until the restarted Jetty listens
        // again.
        assertTrue(http("GET", "/my/do", null).startsWith("200"));
    }

    @Test
    public void servletAnswersEachParameterOnGetAndPost() throws Exception
    {
        // The same two parameters are sent once as a query string and once as a POST body, and
        // both answers must list each one.
        for (String answer : new String[] {http("GET", "/my/do?first=one&second=two", null),
                                           http("POST", "/my/do", "first=one&second=two")})
        {
            assertTrue(answer, answer.startsWith("200"));
            assertTrue(answer, answer.contains("first = one"));
            assertTrue(answer, answer.contains("second = two"));
        }
    }

    @Test
    public void webrootIsServedUnderMy() throws Exception
    {
        String page = http("GET", "/my/index.html", null);
        assertTrue(page, page.startsWith("200") && page.contains("action=\"do\""));
        // A file that is not in the webroot must give 404.
        assertTrue(http("GET", "/my/nothing.html", null).startsWith("404"));
    }

    @Test
    public void httpBundleTraceIsForwardedToTheServlet() throws Exception
    {
        // The filter leaves out the registration that is also a Service, so this picks the other
        // ConfigMBean. Index 0 needs at least one match.
        ServiceReference<?> ref = context.getAllServiceReferences(CONFIG, "(!(objectClass=" + SERVICE + "))")[0];
        Object mbean = context.getService(ref);
        call(mbean, "setTrace", false);
        assertEquals(false, call(mbean, "getTrace"));
        assertFalse(traced(() -> http("GET", "/my/do", null)).contains("GET /my/do"));
        // reset turns trace back on, both for the next assertion and for later tests.
        call(mbean, "reset");
        assertEquals(true, call(mbean, "getTrace"));
        assertTrue(traced(() -> http("GET", "/my/do", null)).contains("GET /my/do"));
    }

    @Test
    public void serviceIsAConfigMBeanWithTraceOn() throws Exception
    {
        ServiceReference<?> ref = context.getAllServiceReferences(SERVICE, null)[0];
        assertTrue(Arrays.asList((String[]) ref.getProperty("objectClass")).contains(CONFIG));
        Object service = context.getService(ref);
        assertEquals(true, call(service, "getTrace"));
        call(service, "setTrace", false);
        assertEquals(false, call(service, "getTrace"));
        call(service, "reset");
        assertEquals(true, call(service, "getTrace"));
    }

    @Test
    public void activatorWithoutServiceBinderRegistersAService() throws Exception
    {
        BundleActivator activator = (BundleActivator)
            bundle.loadClass("__PACKAGENAME__.impl.ActivatorWithoutServiceBinder").getConstructor().newInstance();
        assertTrue(traced(() -> activator.start(context)).contains("ServiceImpl created"));
        // The extra activator registers a second Service next to the bundle's own, and stopping it
        // brings the count back to 1.
        assertEquals(2, count(SERVICE));
        activator.stop(context);
        assertEquals(1, count(SERVICE));
    }

    /** Services of that name, whichever class loader the test sees them through. */
    static int count(String name) throws Exception
    {
        ServiceReference<?>[] refs = context.getAllServiceReferences(name, null);
        // getAllServiceReferences gives null, not an empty array, when nothing matches.
        return refs == null ? 0 : refs.length;
    }

    interface Action { void run() throws Exception; }

    /** What the action prints to standard output. */
    static String traced(Action action) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            action.run();
        }
        finally
        {
            // Restoring in finally keeps later output on the console even when the action throws.
            System.setOut(out);
        }
        return buffer.toString();
    }

    static Object call(Object target, String name, Object... args) throws Exception
    {
        // Only the name is matched: the first public method with that name is invoked, whatever
        // its parameter count.
        for (Method m : target.getClass().getMethods())
            if (m.getName().equals(name))
                return m.invoke(target, args);
        throw new NoSuchMethodException(name);
    }

    /** The status code and body of a request to localhost, retried while Jetty is not listening yet. */
    static String http(String method, String path, String body) throws Exception
    {
        // Only a refused connection is retried, for at most 101 attempts 100 ms apart, about 10 s.
        // Any other failure goes straight to the caller.
        for (int tries = 0;; tries++)
        {
            try
            {
                HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
                c.setRequestMethod(method);
                if (body != null)
                {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body.getBytes("UTF-8"));
                }
                int code = c.getResponseCode();
                // A status of 400 or more has its body in the error stream, which can be null.
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                // The \A delimiter makes the whole body one token, giving for example "404 "
                // followed by the error page.
                return code + " " + (in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            catch (ConnectException e)
            {
                if (tries == 100)
                    throw e;
                Thread.sleep(100);
            }
        }
    }
}
