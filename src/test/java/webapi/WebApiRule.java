package webapi;

import com.pelnetor.cloud.player.common.ApiKeys;

import org.junit.rules.ExternalResource;

/**
 * Starts the web-API stand-in on a free port and points the app's web URLs at it.
 */
public final class WebApiRule extends ExternalResource {
    private WebApiServer server;

    @Override
    protected void before() throws Throwable {
        server = WebApiServer.start(0, WebApiServer.CATALOG);
        System.setProperty(ApiKeys.WEB_API_PROPERTY, server.url());
    }

    /** Stops the server before the test ends, as when the network is gone. */
    public void stop() {
        server.stop();
    }

    @Override
    protected void after() {
        System.clearProperty(ApiKeys.WEB_API_PROPERTY);
        server.stop();
    }
}
