/*
 * Reads every image's file path from the media store once in onCreate, before the grid's adapter
 * is attached, and the grid then serves that fixed list. selectedImageList is the only state
 * shared by the tile click handlers and the Done button: taps change it, binding reads it to draw
 * each tile's mark, and Done returns it as is.
 */
package com.torritra.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The album picker the composer opens for several pictures at once: the phone's pictures (MediaStore), newest first,
 * three a row; a tap picks or unpicks one, and Done hands the composer their paths ("selectedImageList").
 */
public class ImageSelectionGalleryActivity extends AppCompatActivity {

    /**
     * Filled only in onCreate and never changed afterwards, so an adapter position is always a
     * valid index into it.
     */
    private final ArrayList<String> pictures = new ArrayList<>();
    /**
     * Kept in tap order and never holds a path twice, because a path is only added when removing
     * it found nothing; unpicking and picking again moves the path to the end.
     */
    private final ArrayList<String> selectedImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection_gallery);
        GeneralHelper helper = new GeneralHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            // The ArrayList goes in as a Serializable extra; with nothing picked, an empty list
            // still comes back with RESULT_OK.
            setResult(RESULT_OK, new Intent().putExtra("selectedImageList", selectedImageList));
            finish();
        });

        // The projection has one column, so index 0 below is the file path; try-with-resources
        // closes the cursor, and a null cursor is skipped when closing.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor adds nothing, which leaves the list empty and shows the empty message.
            while (cursor != null && cursor.moveToNext()) {
                pictures.add(cursor.getString(0));
            }
        }
        findViewById(R.id.txtEmpty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = findViewById(R.id.rvGallery);
        // Three columns, so for example 7 pictures fill 3 rows, the last holding one tile.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_selection_image, parent, false);
                // The item layout's remove icon is hidden here, because a tap toggles the pick
                // instead.
                item.findViewById(R.id.ivRemove).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String path = pictures.get(position);
                Glide.with(ImageSelectionGalleryActivity.this).load(new File(path)).into((ImageView) holder.itemView.findViewById(R.id.ivImage));
                View mark = holder.itemView.findViewById(R.id.ivStatus);
                mark.setBackgroundColor(getResources().getColor(R.color.gallery_selected));
                // Set both ways on every bind, because a recycled view may still show the previous
                // picture's mark.
                mark.setVisibility(selectedImageList.contains(path) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    // remove returns true when the path was already picked, which unpicks it;
                    // otherwise the path is picked.
                    if (!selectedImageList.remove(path)) {
                        selectedImageList.add(path);
                    }
                    // Reads the holder's current position rather than the bound one and redraws
                    // only that tile, so its mark follows the toggle.
                    notifyItemChanged(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        });
    }
}
