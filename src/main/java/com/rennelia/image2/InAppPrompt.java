/*
 * Shows a promotional image and, on tap, sends the user to a target; both come from the
 * comma-separated inapps extra. The first part is a URL whose bitmap ImageLoadTask downloads in
 * the background and puts into imageView. The second part is either a web link, opened with
 * ACTION_VIEW, or a class name, started as an activity. A target that cannot be resolved falls
 * back to MainActivity.
 */
package com.rennelia.image2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class InAppPrompt extends Activity
{
    public ImageView imageView;

    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap>
    {
        @Override
        public Bitmap doInBackground(String... params)
        {
            String input = params[0];
            Bitmap bitmap = null;
            try
            {
                try (InputStream in = new URL(input).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Bitmap bitmap)
        {
            // Runs on the main thread after onCreate has returned, so imageView is already
            // assigned; a null bitmap clears the image.
            InAppPrompt.this.imageView.setImageBitmap(bitmap);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapp);

        String promptExtra = getIntent().getStringExtra("inapps");

        // Expects at least two parts, such as imageUrl,target: index 0 feeds the image loader and
        // index 1 is the tap target.
        String[] promptParts = promptExtra.split(",");
        if(promptParts[0] != null){
        ImageLoadTask imageLoadTask = new ImageLoadTask();
        imageLoadTask.execute(promptParts[0]);
        }
        final String link = promptParts[1];

        imageView = (ImageView) findViewById(R.id.iv);
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link without "http" is taken as a fully qualified activity class name; if
                // Class.forName cannot find it, MainActivity opens instead.
                if (!link.contains("http")) {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName(link);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (cls != null) {
                        InAppPrompt.this.finish();
                        Intent intent = new Intent(InAppPrompt.this, cls);
                        InAppPrompt.this.startActivity(intent);
                        return;
                    }
                    openMainActivity();
                    return;
                }
                try {
                    InAppPrompt.this.finish();
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(link));

                    InAppPrompt.this.startActivity(viewIntent);
                } catch (Exception unused) {
                    openMainActivity();
                }
            }
        });
    }

    public final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
