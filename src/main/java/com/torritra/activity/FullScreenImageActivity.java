/*
 * Reads everything it needs from the intent once in onCreate and keeps no state of its own.
 */
package com.torritra.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torritra.ifp.R;

/** One picture full screen (extra image_url), with its caption (HTML) or title below it; the cross closes it. */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        // The caption extra wins whenever its key is present, even if its value is null; the title
        // is used only when the key is absent.
        String caption = getIntent().hasExtra("caption") ? getIntent().getStringExtra("caption") : getIntent().getStringExtra("title");
        TextView captionView = findViewById(R.id.txtCaption);
        captionView.setText(caption != null ? Html.fromHtml(caption) : "");
        // The caption view is hidden when the text is null or empty.
        captionView.setVisibility(caption == null || caption.isEmpty() ? View.GONE : View.VISIBLE);
        Glide.with(this).load(getIntent().getStringExtra("image_url")).into((ImageView) findViewById(R.id.ivFullImage));
        findViewById(R.id.ivClose).setOnClickListener(view -> finish());
    }
}
