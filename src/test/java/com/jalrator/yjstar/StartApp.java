package com.jalrator.yjstar;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.Backend;

/**
 * The start command (README): starts the backend replacement, points Url at it, launches the launcher activity under
 * Robolectric, lets the splash's delay pass, and leaves target/start/screen.png and screen.txt of where it lands.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Activity splash = AppDriver.launch();
            AppDriver.pass(2000);
            Activity landed = AppDriver.next(splash);
            AppDriver.pass(500);
            AppDriver.save(landed, new File("target/start"), "screen");
            System.out.println("Landed on " + landed.getClass().getName() + "; see target/start/screen.png and screen.txt");
        } finally {
            backend.stop();
        }
    }
}
