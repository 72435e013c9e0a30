/*
 * Checks that tapping a route button on Welcome leads to a Routedetails screen whose list holds
 * that route's stations in order, in English and then in Tamil. The route button starts
 * Routedetails by intent, and that intent is replayed into a real Routedetails build.
 */
package com.norlarix.chennaitraintimetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoutedetailsTest {

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
    }

    /**
     * Each call takes the next intent Welcome started, so the result always belongs to this call's
     * own click, even when one Welcome is reused for several routes.
     */
    static ListAdapter stations(Welcome welcome, int button) {
        welcome.findViewById(button).performClick();
        Routedetails details = Robolectric.buildActivity(Routedetails.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        return ((ListView) details.findViewById(R.id.routeList)).getAdapter();
    }

    /**
     * Items are maps keyed "1" to "4". Row 0 is a header whose last two values are empty, which is
     * why the expected header strings end in two spaces.
     */
    static String row(ListAdapter adapter, int position) {
        Map<?, ?> row = (Map<?, ?>) adapter.getItem(position);
        return row.get("1") + " " + row.get("2") + " " + row.get("3") + " " + row.get("4");
    }

    @Test
    public void eachRouteListsItsStationsInOrder() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ListAdapter r2 = stations(welcome, R.id.routeR2);
        // Sixteen rows are the header plus stations 1 to 15, so station n sits at position n (row
        // 15 is station 15, Tiruttani).
        assertEquals(16, r2.getCount());
        assertEquals("R2 Route: Chennai Central – Tiruttani  ", row(r2, 0));
        assertEquals("1 Chennai Central 13.0825 80.2755", row(r2, 1));
        assertEquals("15 Tiruttani 13.177 79.615", row(r2, 15));
        assertEquals(23, stations(welcome, R.id.routeR1).getCount());
        assertEquals(15, stations(welcome, R.id.routeR3).getCount());
        assertEquals("17 Velacherry 12.979 80.221", row(stations(welcome, R.id.routeR4), 17));

        // The language is read when Welcome starts, so a new Welcome is built after it is changed.
        Global.langset = "தமிழ்";
        welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ListAdapter r4 = stations(welcome, R.id.routeR4);
        assertEquals("R4 Route: சென்னைக் கடற்கரை – வேளச்சேரி  ", row(r4, 0));
        assertEquals("2 சென்னைக் கோட்டை 13.083 80.287", row(r4, 2));
    }
}
