/*
 * Shows event images full screen in a swipeable pager, with a horizontal thumbnail strip
 * underneath, and lets the user save or share the image on screen. The image list, start position,
 * page number and group id arrive as intent extras. The same list reference is handed to the
 * thumbnail adapter and the pager adapter, and later server pages are appended to it. Swiping the
 * pager scrolls and highlights the strip, and scrolling near the end of the strip fetches the next
 * page. Save and share need the storage permission first; pendingAction records which one to
 * resume when the permission result comes back.
 */
package com.torritra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torritra.adapter.GalleryPageNavigator;
import com.torritra.adapter.GalleryPagerAdapter;
import com.torritra.adapter.ImageListAdapter;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.api.ApiCallback;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.List;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;

/**
 * Also acts as the PageChangeListener, so code holding the static callback can move the pager
 * through setCurrentPage.
 */
public class GalleryImageDetailActivity extends AppCompatActivity implements GalleryPageNavigator.PageChangeListener {

    /**
     * Static reference to the most recently created instance, assigned in onCreate; onDestroy
     * clears it while it still points to that instance.
     */
    public static GalleryPageNavigator.PageChangeListener callback;
    private int itemCount;

    private ImageListAdapter adapter;

    private WrapContentLinearLayoutManager layoutManager;

    private ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;
    private int initialPosition;
    private Context context;
    private ImageView closeButton;
    private ImageView moreButton;
    /**
     * currentPosition tracks the selected pager page and picks the image that save and share act
     * on; it starts at the start position and then changes only in onPageSelected.
     */
    private int currentPosition = 0, totalPages = 0;
    private GeneralHelper helper;
    /**
     * Either "save" or "share", set just before the permission check, so
     * onRequestPermissionsResult knows which action to finish after a grant.
     */
    private String pendingAction = "";
    private Bitmap pendingBitmap = null;
    /**
     * Starts empty and stays empty when the intent has no "image_list" extra; page 0 responses
     * clear it before refilling.
     */
    private ArrayList<List> images = new ArrayList<>();
    private Activity activity;
    private String galleryGroupId="";
    private ApiClient2 apiService;
    /**
     * isLastPage, isLoading and pageNumber drive pagination: isLoading blocks overlapping
     * requests, and pageNumber is the next page to request, advanced only after a successful
     * response.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private int pageNumber = 0;
    private RecyclerView recyclerView;
    /**
     * Number of items from the end of the strip at which the next page is requested.
     */
    private int prefetchThreshold = 5;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the app's chosen locale before any view
        // is inflated.
        super.attachBaseContext( LocaleHelper.applyLocale(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());

        // Applied before setContentView so the inflated layout picks up the chosen language.
        helper.applyLanguage(this,this);

        setContentView(R.layout.activity_photo);

        apiService = new ApiClient2(getApplicationContext());

        callback = this;
        activity = this;
        context = getApplicationContext();
        // Immersive full-screen mode hides the status and navigation bars while keeping the layout
        // stable when they briefly reappear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        Bundle b = getIntent().getExtras();

        // The cast is unchecked; the extra must be an ArrayList of List items, or the first access
        // to an element fails.
        if(getIntent().getSerializableExtra("image_list")!=null){
            this.images = (ArrayList<List>) getIntent().getSerializableExtra("image_list");
        }

        if (b != null) {
            // Each extra is read only when present, so missing keys keep the field defaults
            // (position 0, page 0, empty group id).
            if (b.get("position") != null) {
                initialPosition = b.getInt("position", 0);
            }
            if (b.get("pageNumber") != null) {
                this.pageNumber = b.getInt("pageNumber", 0);
            }
            if (b.get("gallery_group_id") != null) {
                galleryGroupId = b.getString("gallery_group_id", "");
            }
        }

        recyclerView = findViewById(R.id.recyclerViewImages);

        layoutManager = new WrapContentLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same list instance that is later appended to, so setItems after a
        // load refers to the updated contents.
        adapter = new ImageListAdapter(activity, context, "image_list");
        adapter.setSourceType("image_list");
        adapter.setItems(images);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                itemCount = layoutManager.getItemCount();
                int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                // Example: 20 items with item 15 as the last visible one gives 20 <= 15 + 5, so a
                // load starts; with item 14 visible, 20 > 19 and nothing happens.
                if (!isLastPage && !isLoading && itemCount <= (lastVisiblePos + prefetchThreshold)) {
                    // Set before the request so further scroll events cannot start a second load
                    // of the same page.
                    isLoading = true;
                    helper.log("loadmore_cat", pageNumber+"");

                    if (adapter != null && !adapter.isLoadingMore) {
                        adapter.showLoading();
                    }
                    loadGalleryPage(pageNumber,galleryGroupId);
                }
            }
        });


        closeButton = findViewById(R.id.imgClose);
        moreButton = findViewById(R.id.imgMore);
        viewPager = findViewById(R.id.viewPager);
        helper.log("gallery_item_count", adapter.getItemCount()+"  ");

        if(adapter!=null){
            recyclerView.setAdapter(adapter);
        }
        pagerAdapter = new GalleryPagerAdapter(this, getApplicationContext(), "gallery", images);
        viewPager.setAdapter(pagerAdapter);
        // The current item is set before the page listener is added, so the start position does
        // not trigger onPageSelected or move the strip.
        viewPager.setCurrentItem(initialPosition);
        currentPosition = initialPosition;
        adapter.setSelectedPosition(initialPosition);

        // Keeps every page that exists at startup in memory; pages added by later loads are not
        // covered by this limit.
        viewPager.setOffscreenPageLimit(images.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // position comes from the pager adapter and must be a valid index into images.
                helper.log("selecet_image_caption", images.get(position).getCaption());
                currentPosition = position;

                // Keeps the strip in step with the pager, then the adapter highlights the same
                // index.
                recyclerView.smoothScrollToPosition(position);

                if (adapter != null) {
                    adapter.setSelectedPosition(position);

                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openpopup(view);
            }
        });


    }


    /**
     * Entry point for the static callback; ignored if called before onCreate has found the pager.
     */
    @Override
    public void setCurrentPage(final int id) {

        if (viewPager != null)
            viewPager.setCurrentItem(id);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 550 is the request code passed by checkStoragePermission, so only that storage
            // request is handled here.
            case 550: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (pendingAction.equalsIgnoreCase("share")) {


                        // Both actions re-download the current image instead of reusing the
                        // pager's copy, and they are skipped when the item has no file name.
                        if (images.get(currentPosition)!=null && images.get(currentPosition).getImgFileName() != null) {

                            // Example: with file name "a.jpg" the URL is BASE_URL + "gallery/" +
                            // the stored event id + "/300/a.jpg".
                            String imgUrl = ApiClient.BASE_URL + "gallery/" + helper.getPref(Utility.EVENT_ID) + "/300/" + images.get(currentPosition).getImgFileName();

                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(imgUrl)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            pendingBitmap = resource;

                                            // insertImage writes the bitmap into the MediaStore
                                            // and returns a content URI string, which becomes the
                                            // shared stream.
                                            String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), pendingBitmap, "new_picture" + helper.getCurrentTime(), getResources().getString(R.string.app_name) + " Images");
                                            Uri bitmapUri = Uri.parse(bitmapPath);
                                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                            share.setType("image/*");
                                            share.putExtra(android.content.Intent.EXTRA_STREAM, bitmapUri);
                                            startActivity(Intent.createChooser(share, "Share Image"));
                                            // Returning false lets Glide still deliver the bitmap
                                            // to the target created by submit().
                                            return false;
                                        }
                                    })
                                    .submit();
                        }
                    } else if (pendingAction.equalsIgnoreCase("save")) {

                        if (images.get(currentPosition)!=null && images.get(currentPosition).getImgFileName() != null) {
                            String imgUrl = ApiClient.BASE_URL + "gallery/" + helper.getPref(Utility.EVENT_ID) + "/300/" + images.get(currentPosition).getImgFileName();

                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(imgUrl)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                            pendingBitmap = resource;


                                            String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), pendingBitmap, "new_picture" + helper.getCurrentTime(), getResources().getString(R.string.app_name) + " Images");

                                            // The bitmap is already stored by insertImage;
                                            // saveImageToGallery adds no record for that content
                                            // URI and shows the confirmation.
                                            saveImageToGallery(bitmapPath, getApplicationContext());
                                            return false;
                                        }
                                    })
                                    .submit();
                        }
                    }

                } else {


                    // On denial or cancellation the user gets an explanation with a shortcut to
                    // this app's system settings page, where the permission can be granted by
                    // hand.
                    helper.showAlertDialog(this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.storage_permission_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });

                }
                return;
            }

        }
    }

    /**
     * Fetches one page of the group's gallery and merges it into images. Page 0 replaces the list
     * and later pages append to it. A successful non-empty response clears isLoading, and
     * totalPages decides whether pageNumber advances or isLastPage is set.
     */
    public void loadGalleryPage(int page,String gallery_group_id){

        helper.log("call_from","Gallery group id = " +gallery_group_id +" Page = "+page);
        if (NetworkUtil.isNetworkAvailable(context)) {
            BodyParameterClass body = new BodyParameterClass(helper);
            body.current_page = page + "";
            // current_page is sent as a string; isPaginate "1" asks for a paged response.
            body.isPaginate = "1";
            body.gallery_group_id=gallery_group_id;

            apiService.refreshEvent(activity, "gallery_list", body, new ApiCallback() {

                @Override
                public void onSuccess(MainResponse mainResponse) {


                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh first page replaces the whole list, which the pager adapter also
                    // uses.
                    if (page == 0)
                        if (images != null)
                            images.clear();

                    if (adapter != null && adapter.isLoadingMore) {
                        adapter.hideLoading();
                    }

                    if (mainResponse != null) {

                        // Any non-200 status shows the server's status and message instead of
                        // touching the list.
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {

                                System.out.println("Something with forgot pwd response - " + mainResponse.getStatus());
                                Data data = mainResponse.getData();
                                if (data != null) {

                                    // An empty or missing list leaves images unchanged and
                                    // isLoading still true, so later scrolls do not request again.
                                    if (data.getList() != null && data.getList().size() > 0) {

                                        images.addAll(data.getList());

                                        // The adapter is created in onCreate, so normally only the
                                        // else branch runs; the first branch rebuilds and attaches
                                        // one if it is gone.
                                        if(adapter==null){
                                            adapter = new ImageListAdapter(activity,context,"image_list");
                                            adapter.setSourceType("image_list");
                                            adapter.setPage(page);
                                            adapter.initialize();
                                            adapter.setItems(images);
                                            recyclerView.setAdapter(adapter);
                                        }else{
                                            adapter.setItems(images);
                                            adapter.setPage(page);
                                            adapter.setSourceType("image_list");
                                        }



                                        pagerAdapter.notifyDataSetChanged();
                                        isLoading = false;
                                    }

                                   // totalPages is reset on page 0 so a stale count from an
                                   // earlier run does not carry over when the response has none.
                                   if (page == 0)
                                        totalPages = 0;

                                    if (data.getTotalPages() != null)
                                        totalPages = data.getTotalPages();

                                    // Example: totalPages 3 and pageNumber 2 gives 3 - 1 == 2, so
                                    // this was the last page; with pageNumber 1 it becomes 2 and
                                    // loading can go on. A value of -1 never ends paging, and 0
                                    // always does.
                                    if (totalPages == 0 || (totalPages != -1 && totalPages - 1 == pageNumber))
                                        isLastPage = true;
                                    else {
                                        pageNumber++;
                                        isLastPage = false;
                                    }
                                }
                            }
                        } else {
                            isLoading = false;
                            helper.showErrorDialog(GalleryImageDetailActivity.this, GalleryImageDetailActivity.this,mainResponse.getStatus() + "",mainResponse.getMessage() + "");
                        }


                        // The strip is hidden whenever the list ends up empty, even after a
                        // successful call.
                        if (images != null && images.size() != 0)
                            recyclerView.setVisibility(View.VISIBLE);
                        else{
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    helper.log("Error_"+gallery_group_id, error + " ");
                    if (adapter != null && adapter.isLoadingMore) {
                        adapter.hideLoading();
                    }
                    // On error the list is left as it was; loading is released and the strip's
                    // visibility is updated.
                    isLoading = false;
                    recyclerView.setVisibility(images!=null&&images.size()!=0? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Offline the page is not asked for; the strip's next scroll asks again.
            isLoading = false;
            if (adapter != null && adapter.isLoadingMore) {
                adapter.hideLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the locale when returning to the screen, since the language may have changed
        // elsewhere in the meantime.
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        if (callback == this) {
            callback = null;
        }
        super.onDestroy();
    }

    /**
     * Show popup menu
     */
    public void openpopup(View v) {
        // The menu lives only for this call; its Share and Download items start the same download
        // and store flow that the permission callback resumes.
        final PopupWindow popup = new PopupWindow(v.getContext());
        LayoutInflater layoutInflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.layout_popup_menu_image, null);

        // Focusable so the popup receives the back key and touches before the activity does.
        popup.setFocusable(true);
        // make it outside touchable to dismiss the popup window
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(popupView);
        int positionY[] = new int[2];
        // Y position of the More button in window coordinates, used to decide where the menu
        // opens.
        moreButton.getLocationInWindow(positionY);

        int positionYValue = positionY[1];

        System.out.println("Position Y:" + positionYValue);

        // Buttons lower than two thirds of the screen height get the fixed upward offset, and
        // others the padding offset.
        int height = (getResources().getDisplayMetrics().heightPixels * 2 / 3);

        System.out.println("Height:" + height);

        // Example: a 120 px button and a 63 px _21sdp dimension give padding 57, so the menu is
        // drawn 57 px up into the button.
        int padding = moreButton.getHeight() - (int) getResources().getDimension(R.dimen._21sdp);


        int menuHeight = popup.getContentView().getMeasuredHeight();

        System.out.println("Menu:" + menuHeight);

        if (positionYValue > height) {
            popup.showAsDropDown(moreButton, 0, -620);
            System.out.println("Open Top");
        } else {
            popup.showAsDropDown(moreButton, 0, -padding);
            System.out.println("Open Bottom");
        }


        LinearLayout shareImage = popup.getContentView().findViewById(R.id.menuImageShare);
        LinearLayout downloadImage = popup.getContentView().findViewById(R.id.menuImageDownload);

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                // Set before the check so a grant delivered later resumes the save.
                pendingAction = "save";
                // When permission must first be requested this returns false, and the save is
                // finished in onRequestPermissionsResult.
                if (checkStoragePermission()) {

                    if (images.get(currentPosition)!=null && images.get(currentPosition).getImgFileName() != null) {
                        String imgUrl = ApiClient.BASE_URL + "gallery/" + helper.getPref(Utility.EVENT_ID) + "/300/" + images.get(currentPosition).getImgFileName();
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imgUrl)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        pendingBitmap = resource;
                                        String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), pendingBitmap, "new_picture" + helper.getCurrentTime(), getResources().getString(R.string.app_name) + " Images");
                                        saveImageToGallery(bitmapPath, getApplicationContext());
                                        return false;
                                    }
                                })
                                .submit();

                    }
                }
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();

                pendingAction = "share";
                if (checkStoragePermission()) {
                    if(images.get(currentPosition)!=null && images.get(currentPosition).getImgFileName() != null) {
                        String imgUrl = ApiClient.BASE_URL + "gallery/" + helper.getPref(Utility.EVENT_ID) + "/300/" + images.get(currentPosition).getImgFileName();
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imgUrl)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        pendingBitmap = resource;
                                        String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), pendingBitmap, "new_picture" + helper.getCurrentTime(), getResources().getString(R.string.app_name) + " Images");
                                        Uri bitmapUri = Uri.parse(bitmapPath);
                                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                        share.setType("image/jpeg");
                                        share.putExtra(android.content.Intent.EXTRA_STREAM, bitmapUri);
                                        startActivity(Intent.createChooser(share, "Share Image"));
                                        return false;
                                    }
                                })
                                .submit();
                    }
                }
            }
        });
    }

    /**
     * Adds a MediaStore image record pointing at path, unless path is a content URI that is
     * already stored, and then shows a toast; a failing insert is caught silently and the toast
     * still appears.
     */
    public void saveImageToGallery(String path, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.DATA, path);
            // The record uses the DATA column with the given path and the current time as date
            // taken.
            if (!ContentResolver.SCHEME_CONTENT.equals(Uri.parse(path).getScheme()))
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }


        // The toast is anchored to the first child of the activity's content view, so this relies
        // on the owning activity having a layout set.
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        activity.runOnUiThread(() -> helper.showToast(viewGroup, context.getResources().getString(R.string.image_saved_msg)));

    }

    /**
     * Returns true only when write storage is already granted; otherwise it starts the request
     * under code 550 and returns false, so callers must not proceed on false.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    550);
            return false;
        } else {
            return true;
        }
    }
}
