package de.belvonia.livestream.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import de.belvonia.livestream.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The date, duration and search-hit texts of the clip and news lists, channel logos and the
 * tracking gate.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void apiDatesReadAsDayOrDayAndTimeAndDurationsFollowTheDate() {
        assertEquals("17.12.2016", Utility.makeDateString("2016-12-17 18:30:00", false));
        assertEquals("Ausstrahlung : 17.12.2016, 18:30 Uhr",
                "Ausstrahlung : " + Utility.makeDateString("2016-12-17 18:30:00", true) + "Uhr");
        assertEquals("gestern", Utility.makeDateString("gestern", true));
        assertEquals("", Utility.makeDateString(null, false));

        assertEquals("17.12.2016 | 2:05 Min",
                Utility.makeDateString("2016-12-17 18:30:00", false) + Utility.makeDurationString(125));
        assertEquals(" | 0:59 Min", Utility.makeDurationString(59));
        assertEquals(" | 60:00 Min", Utility.makeDurationString(3600));
    }

    @Test
    public void containsTextIgnoresCase() {
        assertTrue(Utility.containsText("Kirmes am Sonntag", "SONNTAG"));
        assertFalse(Utility.containsText("Kirmes am Sonntag", "Wetter"));
    }

    @Test
    public void logosFollowTheChosenOrGivenChannelAndAnUnknownChannelHasNone() {
        Context context = RuntimeEnvironment.getApplication();
        ChannelUtils.setChosenChannel(context, "wwtv");
        assertEquals(R.drawable.logo_wwtv, Utility.getChannelLogoId(context));
        assertEquals(context.getResources().getDrawable(R.drawable.logo_tvm).getConstantState(),
                Utility.getChannelLogo(context, "tvm").getConstantState());
        assertNull(Utility.getChannelLogo(context, "ard"));
    }

    @Test
    public void onlyAnAppThatIsNotDebuggableCountsAsRelease() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(Utility.isReleaseVersion());
        assertFalse(Utility.isCrashlyticsActiv());

        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(Utility.isReleaseVersion());
    }
}
