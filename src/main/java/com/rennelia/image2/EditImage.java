/*
 * Shows the editing layout and keeps a reference to its editlinear container; nothing else is set
 * up.
 */
package com.rennelia.image2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class EditImage extends Activity {

    public LinearLayout editLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editing);

        editLayout = findViewById(R.id.editlinear);

    }
}
