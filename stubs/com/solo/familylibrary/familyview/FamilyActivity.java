// Stand-in for the maker's "more apps" library, which no registry serves: a plain screen.
package com.solo.familylibrary.familyview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class FamilyActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FamilyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("More apps");
        setContentView(text);
    }
}
