// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper, not served): the
// crop screen that CropImage.ActivityBuilder starts; it returns the cropped file's Uri or the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

public class CropImageActivity extends Activity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropImageView = new CropImageView(this);
        cropImageView.guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        cropImageView.aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        cropImageView.aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        cropImageView.fixAspectRatio = intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);

        // A single Crop button stands in for the library's menu, which also offers rotate and
        // flip.
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every crop writes to the same file in the cache directory and overwrites it,
                // whereas the library by default creates a new temporary file for each crop.
                cropImageView.startCrop(Uri.fromFile(new File(getCacheDir(), "cropped.jpg")));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(cropButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        cropImageView.setImageUriAsync(intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
    }

    void setCropResult(Uri uri, Exception error) {
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT_URI, uri).putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
