package com.ixtetec.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtetec.R;
import com.ixtetec.application.OFAApplication;
import com.ixtetec.fragment.FragmentMySip;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in is not part of this code: whoever launches the app hands the client over.
        OFAApplication.getInstance().setPartyId(getIntent().getIntExtra("partyId", 0));
        OFAApplication.getInstance().setContactId(getIntent().getIntExtra("contactId", 0));
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentMySip.newInstance())
                    .commit();
        }
    }

    // Called when a load fails; this start shows no progress dialog, so there is none to dismiss.
    public void dismissProgressDialog() {
    }
}
