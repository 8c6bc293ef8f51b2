/*
 * Checks, with one login and a second screen opened afterwards, that the city list and the
 * training-type list are each fetched from the server once. It also checks that they are copied
 * into GlobalController, and that the user's location is stored on the server after login.
 */
package com.selvirix.ledong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.mine.setting.SetActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The dictionaries load once and serve every screen; the location reaches the server after login. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dictionariesLoadOnceAndLocationReachesServer() {
        HomeActivity home = App.home("13800000001", "123456");
        // Opening SetActivity gives a second screen the chance to ask for the lists again; the hit
        // counts of 1 below show it did not.
        App.launch(new Intent(home, SetActivity.class));

        assertEquals(1, server.hits("position/getcitylist"));
        assertEquals(1, server.hits("ledongconfig/GetTrainTypeList"));
        List<String> cities = new ArrayList<String>();
        for (JsonElement c : server.table("cities")) {
            cities.add(c.getAsJsonObject().get("city_name").getAsString());
        }
        // GlobalController.arrCity must hold the server's city names in table order.
        assertEquals(cities, java.util.Arrays.asList(GlobalController.arrCity));
        // arrType has one entry more than the sports table.
        assertEquals(server.table("sports").size() + 1, GlobalController.SportTypes.arrType.length);

        // The server keeps the location sent after login under the user record's _location object.
        assertEquals("22.5431", server.user("13800000001").getAsJsonObject("_location").get("lat").getAsString());
    }
}
