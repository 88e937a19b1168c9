/*
 * Wraps ProxyHttpServer, passing the string and ready callback through; stop only delegates to
 * super.
 */
package app.camera.settings.item;

import download.block.ProxyHttpServer;

public class SettingEntry extends ProxyHttpServer {
    public SettingEntry(String s, ProxyHttpServer.ReadyCallback readyCallback) {
        super(s, readyCallback);
    }

    @Override
    public void stop() {
        super.stop();
    }
}
