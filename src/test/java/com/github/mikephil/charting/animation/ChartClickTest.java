/*
 * Checks that a ChartClick, put in an Intent as a Serializable extra, written to a Parcel and read
 * back, keeps its name, value text, id and gain flag.
 */
package com.github.mikephil.charting.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartClickTest {

    @Test
    public void goesThroughAnIntentWhole() {
        ChartClick click = new ChartClick();
        click.setContactName("Ravi Kumar");
        click.setStrCurrentValue("15,500.00");
        click.setContactId(1001);
        click.setCheckLostGain(true);
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("chartClick", click).writeToParcel(parcel, 0);
        // The read must start from position 0; after writing, the position sits at the end of the
        // data.
        parcel.setDataPosition(0);
        ChartClick received = (ChartClick) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("chartClick");
        assertEquals("Ravi Kumar", received.getContactName());
        assertEquals("15,500.00", received.getStrCurrentValue());
        assertEquals(1001, received.getContactId());
        assertTrue(received.isCheckLostGain());
    }
}
