package com.ixmelia.soft.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selvalio.smart.contrs.RefreshWeather;
import com.selvalio.smart.controller.BracltWeatherSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.WeatherServer;

/** IMainService.loopWeather: the phone's place, the weather server, the forecast handed on (or the failure). */
@RunWith(RobolectricTestRunner.class)
public class WeatherLoopTest {

    /**
     * Each test gets a fresh folder for the server's CSV files, and it is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Results are kept in arrival order and the tests read only the first. JUnit builds a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<String> got = new ArrayList<>();

    private void ask(WeatherServer server) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.05);
        // The fix at 22.54,114.05 is about 0.01 degrees from the place written in the CSV files,
        // so that place is the nearest one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        server.pointAppHere();
        RefreshWeather.setWeaCallBack(new RefreshWeather.Weather() {
            // Calls to onWeather are not recorded, so only a forecast or a failure can end the
            // wait in ask.
            public void onWeather(String day, String max, String min, String name) { }
            public void onGetWeatherInfo(BracltWeatherSet.WeatherSetData d, List<RefreshWeather.NewWeatherBean> days) {
                // For example, a max of 31, a min of 24 and two days give "31/24 2".
                got.add(d.wMegathermal + "/" + d.wHypothermia + " " + days.size());
            }
            public void onFail(String result) { got.add(result); }
        });
        IMainService service = Robolectric.buildService(IMainService.class).create().get();
        service.loopWeather(true);
        // The loop runs at most 50 rounds of 500 ms looper time, so 25 s of simulated time. The 20
        // ms real sleep in each round gives other threads time to answer. It stops as soon as
        // anything is recorded.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // The loop is switched off before the caller stops the server.
        service.loopWeather(false);
    }

    @Test
    public void forecastOfTheNearestPlaceIsHandedOn() throws Exception {
        File folder = tmp.newFolder();
        String today = LocalDate.now().toString();
        // The first line is the place's latitude and longitude. Each later line is a date followed
        // by eight numbers. On today's line, 24 and 31 are the values expected as min and max.
        Files.write(new File(folder, "Shenzhen.csv").toPath(), ("22.55,114.06\n" + today + ",500,1008,24,31,25,30,28,26\n"
                + LocalDate.now().plusDays(1) + ",800,1010,23,30,24,29,27,25\n").getBytes());
        WeatherServer server = WeatherServer.start(folder);
        try {
            ask(server);
        } finally {
            server.stop();
        }
        // 31 is the max and 24 the min from today's line, and 2 is the number of dated lines.
        assertEquals("31/24 2", got.get(0));
    }

    @Test
    public void frostOnASwedishPhoneIsHandedOn() throws Exception {
        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into later tests.
        Locale before = Locale.getDefault();
        // Swedish formats minus as U+2212.
        Locale.setDefault(new Locale("sv", "SE"));
        File folder = tmp.newFolder();
        // Despite the file name, the coordinates are the same as in the other test, so this place
        // is the nearest one. The file has a single day with a min of -8 and a max of -2.
        Files.write(new File(folder, "Kiruna.csv").toPath(), ("22.55,114.06\n" + LocalDate.now() + ",600,1008,-8,-2,-5,-3,-4,-6\n").getBytes());
        WeatherServer server = WeatherServer.start(folder);
        try {
            ask(server);
        } finally {
            server.stop();
            Locale.setDefault(before);
        }
        // The expected text uses a plain ASCII minus and a count of 1 day, even with the Swedish
        // default locale.
        assertEquals("-2/-8 1", got.get(0));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // The server is started on an empty folder and stopped at once, so nothing answers. The
        // callback is expected to receive onFail with "ERROR".
        WeatherServer server = WeatherServer.start(tmp.newFolder());
        server.stop();
        ask(server);
        assertEquals("ERROR", got.get(0));
    }
}
