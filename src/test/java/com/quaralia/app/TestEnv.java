package com.quaralia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.core.config.EpointConfig;
import com.quaralia.stub.StubServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Points the app at the stand-in server over a fresh copy of the stub data. */
public class TestEnv {
    private static StubServer server;

    public static void setUp() throws IOException {
        Path data = Files.createTempFile("stubdata", ".json");
        Files.copy(Paths.get("stubs/stubdata.json"), data, StandardCopyOption.REPLACE_EXISTING);
        data.toFile().deleteOnExit();
        EpointConfig.set("stub_data_file", data.toString());
        if (server == null) {
            server = StubServer.start(0);
        }
        String base = "http://127.0.0.1:" + server.port();
        EpointConfig.set("ejs_zwdt-rest-url", base + "/rest/");
        EpointConfig.set("ejs_h5-enter-url", base + "/h5/");
        EpointConfig.set("ejs_save_platform_url", base + "/EMP7/rest/");
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
