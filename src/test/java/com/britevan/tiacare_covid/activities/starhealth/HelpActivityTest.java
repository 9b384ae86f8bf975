package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;

/** Older screens nothing opens, started as the host would: the help screen and the empty family history screen. */
public class HelpActivityTest extends AppTest {

    /** Help shows the installed app's version. */
    @Test
    public void helpShowsTheAppVersion() {
        signIn();
        HelpActivity a = start(HelpActivity.class, new Intent());
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.txtVersion)).getText().toString());
    }

    /** The family member history screen opens with its filter chips (it has no job beyond its layout). */
    @Test
    public void familyMemberHistoryOpens() {
        FamilyMemberHistory a = start(FamilyMemberHistory.class, new Intent());
        assertNotNull(a.findViewById(R.id.chipGroup_filters));
    }
}
