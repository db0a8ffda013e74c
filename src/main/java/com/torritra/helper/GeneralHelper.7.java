package com.torritra.helper;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import com.torritra.activity.PreviewAppActivity;
import com.torritra.adapter.FileListAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.notificationToast.CustomSnackbar;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserProfileField;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GeneralHelper {

    public Bitmap getVideoThumbnail(Uri uri, String videoPath, Context context) {
        // From Android Q on, the frame is read through the content Uri. Older releases use the
        // file path and a MINI_KIND thumbnail, so videoPath only matters below Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        }

        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }



    /**
     * Holds the most recent snackbar created by showToast.
     */
    public CustomSnackbar toast;

    public String getDaysBetween(String startDateString, String endDateString) {

        Date startDate = null;

        Date endDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // Both dates are parsed in the time zone stored in preferences, not the device zone, and
        // must be in "dd/MM/yyyy" form.
        sdf.setTimeZone(TimeZone.getTimeZone(getPref(Utility.KEY_TIMEZONE)));
        try {
            startDate = sdf.parse(startDateString);
            endDate = sdf.parse(endDateString);
            sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();


        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH);
        int day1 = c1.get(Calendar.DAY_OF_MONTH);

        Calendar c2 = Calendar.getInstance();

        c2.setTime(endDate);
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // Clearing before set() drops the current time of day and milliseconds that getInstance()
        // carried in, so the subtraction spans whole days only.
        date1.clear();
        date1.set(year1, month1, day1);
        date2.clear();
        date2.set(year2, month2, day2);

        // The cast truncates toward zero, so an end before the start gives a negative count. With
        // a start on the 1st and an end on the 4th of the same month, both calendars sit at
        // midnight and the result is "3".
        int dayCount = (int) ((date2.getTimeInMillis() - date1.getTimeInMillis()) / (1000 * 60 * 60 * 24f));
        return dayCount + "";
    }

    /**
     * Resource lookups in showUploadedState, showUploadingState and the Toast fallback in
     * showToast read this field, so it must be non-null before they run.
     */
    private Context context;

    public void showUploadedState(FileListAdapter.FileViewHolder holder, List<UserProfileField> profileFieldList) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.statusLayout.getLayoutParams();
        // showUploadingState removes this rule again, so the status block is centred only while no
        // progress bar is shown.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.statusLayout.setLayoutParams(params);

        holder.progressBar.setProgress(100);
        if (holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.txtStatus.setText(context.getResources().getString(R.string.file_uploaded));

        holder.txtAction.setText(context.getResources().getString(R.string.preview));
        holder.txtAction.setTextColor(Color.parseColor((getPref(Utility.KEY_THEME_COLOR))));
        holder.txtAction.setVisibility(View.VISIBLE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.infoView.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.GONE);
        holder.imgChangeFile.setVisibility(View.GONE);
        if(profileFieldList != null) {
            // Entries at positions the list does not reach are left unchanged.
            if (profileFieldList.size() > holder.getAdapterPosition())
                profileFieldList.get(holder.getAdapterPosition()).setUploadStatus("uploaded");
        }

    }

    public void showLogoutDialog(Activity activity, Context context, ApiCallback callback) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.logout_from_other_device, viewGroup, false);

        // Color.parseColor throws if the stored theme colour is null or malformed.
        int colorValue = Color.parseColor((getPref(Utility.KEY_THEME_COLOR)));

        ImageView img = dialogView.findViewById(R.id.imgDialog);
        ImageView msgArrow = dialogView.findViewById(R.id.msgArrow);
        TextView txtMsgTitle = dialogView.findViewById(R.id.txtMsgTitle);
        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        FrameLayout frm = dialogView.findViewById(R.id.frmDialog);
        Button btn = dialogView.findViewById(R.id.btnDialog);
        btn.getBackground().setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        frm.setBackgroundColor(colorValue);
        msgArrow.setColorFilter(colorValue);
        btn.setBackgroundColor(colorValue);
        img.setBackgroundColor(colorValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        // The dialog cannot be dismissed by back or an outside tap, so the button is the only way
        // out.
        alertDialog.setCancelable(false);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results are forwarded only when the caller passed a callback. A null callback
                // still logs out.
                logout(activity, context, new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                });


            }
        });

        alertDialog.show();


    }

    public String getNightsText(String startDateString, String endDateString) {

        Date startDate = null;

        Date endDate = null;
        Date currentDate = null;
        // "MMM" parses the month abbreviation in the device locale and time zone, unlike
        // getDaysBetween, which uses the stored time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            startDate = sdf.parse(startDateString);
            endDate = sdf.parse(endDateString);
            // Formatting now and parsing it back yields today at midnight, so comparing it with
            // startDate ignores the time of day.
            currentDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar c1 = Calendar.getInstance();
        int year1 = 0;
        int month1 = 0;
        int day1 = 0;
        // Count from today when the start date has already passed
        if (startDate.after(currentDate)) {
            c1.setTime(startDate);
            year1 = c1.get(Calendar.YEAR);
            month1 = c1.get(Calendar.MONTH);
            day1 = c1.get(Calendar.DAY_OF_MONTH);
        } else {
            c1.setTime(currentDate);
            year1 = c1.get(Calendar.YEAR);
            month1 = c1.get(Calendar.MONTH);
            day1 = c1.get(Calendar.DAY_OF_MONTH);
        }


        Calendar c2 = Calendar.getInstance();

        c2.setTime(endDate);
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.clear();
        date1.set(year1, month1, day1);
        date2.clear();
        date2.set(year2, month2, day2);

        // A start on the 10th and an end on the 12th give 2, shown as "2 nights". Only exactly 1
        // takes the singular, so 0 reads "0 nights".
        int nightCount = (int) ((date2.getTimeInMillis() - date1.getTimeInMillis()) / (1000 * 60 * 60 * 24f));

        String suffix = "";

        if (nightCount == 1) {
            suffix = nightCount + " night";
        } else {
            suffix = nightCount + " nights";
        }

        return suffix;
    }

    public void hideKeyboard(Activity activity) {
        // Check if no view has focus:

        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showUploadingState(FileListAdapter.FileViewHolder holder, String fileName, int progress, List<UserProfileField> profileFieldList) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.statusLayout.getLayoutParams();
        // Removes the centring that showUploadedState adds, making room for the visible progress
        // bar.
        params.removeRule(RelativeLayout.CENTER_VERTICAL);

        holder.statusLayout.setLayoutParams(params);
        // The select and change controls stay unclickable until another state method re-enables
        // them, which stops a second pick during an upload.
        holder.btnSelectFile.setClickable(false);
        holder.imgSelectFile.setClickable(false);
        holder.btnChangeFile.setClickable(false);
        holder.imgChangeFile.setClickable(false);
        holder.btnSelectFile.setVisibility(View.GONE);
        holder.imgSelectFile.setVisibility(View.GONE);
        holder.progressBar.setProgress(progress);
        if (holder.progressBar.getVisibility() == View.GONE) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.txtStatus.setText(context.getResources().getString(R.string.uplaoding));
        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.textPrimaryDark1));
        holder.txtFileName.setText(fileName);
        holder.txtAction.setText(progress + "%");
        holder.txtAction.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);


        holder.btnChangeFile.setVisibility(View.GONE);
        holder.imgChangeFile.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.GONE);
        if (profileFieldList != null) {
            if (profileFieldList.size() > holder.getAdapterPosition())
                profileFieldList.get(holder.getAdapterPosition()).setUploadStatus("uploading");
        }

    }

    /**
     * isTimestampExpired reads the clock through this public method, so a subclass can supply a
     * fixed time.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    // Replaces the AM/PM or month labels of a picker through reflection
    public void setTimePickerValues(Object picker, String[] values) {
        try {
            Field[] pickerFields = picker.getClass().getDeclaredFields();
            for (Field pf : pickerFields) {
                // Platform pickers may keep their widgets in a private mDelegate object. When one
                // is found, the field search continues on the delegate instead of the picker
                // itself.
                if (pf.getName().equals("mDelegate")) {
                    pf.setAccessible(true);
                    picker = pf.get(picker);
                    pickerFields = picker.getClass().getDeclaredFields();
                    break;
                }
            }
            for (Field mf : pickerFields) {
                if (mf.getName().equals("mAmPmStrings") || mf.getName().equals("mShortMonths")) {
                    mf.setAccessible(true);
                    mf.set(picker, values);

                } else if (mf.getName().equals("mAmPmSpinner") || mf.getName().equals("mMonthSpinner")) {
                    mf.setAccessible(true);
                    Object pamPm = mf.get(picker);
                    Method setDisplayedValues = pamPm.getClass().getDeclaredMethod("setDisplayedValues", String[].class);
                    setDisplayedValues.setAccessible(true);
                    setDisplayedValues.invoke(pamPm, new Object[]{values});
                }
            }
            // Only the first refresh method found is invoked, so the spinner redraws with the new
            // labels.
            Method[] methods = picker.getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals("updateAmPmControl") || method.getName().equals("updateSpinners")) {
                    method.setAccessible(true);
                    method.invoke(picker);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Time picker = " + e.getMessage());
        }
    }


    public void showToast(View view, String message) {

        // A null or empty message shows nothing. With no view, a plain Toast built from the
        // context field is shown instead.
        if (message != null) {
            if (!message.equalsIgnoreCase("")) {
                if (view != null) {
                    toast = CustomSnackbar.make(view, R.layout.custom_toast_layout);
                    toast.setDuration(2500);
                    TextView displayTextView = (TextView) toast.getView().findViewById(R.id.notification_text);

                    AppCompatImageView imageView = (AppCompatImageView) toast.getView().findViewById(R.id.notification_helper_image);

                    // Color.parseColor throws IllegalArgumentException on a malformed string. Only
                    // a null or empty stored theme colour falls back to the default.
                    imageView.setColorFilter(Color.parseColor(getPref(Utility.KEY_THEME_COLOR) != null && !getPref(Utility.KEY_THEME_COLOR).isEmpty()
                            ? getPref(Utility.KEY_THEME_COLOR)
                            : PreviewAppActivity.DEFAULT_THEME_COLOR));


                    displayTextView.setText(message);
                    toast.setPosition(1);
                    if (toast != null) {
                        toast.setType(1);
                        toast.show();
                    }


                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    public void syncAgendaReminder(Activity activity, Context context, Agenda agendaData, String reminderEnabled, String reminderMin) {

        // Any value other than "YES" (case ignored) takes the delete branch. A null value throws
        // here.
        if (reminderEnabled.equalsIgnoreCase("YES")) {
            try {
                long begin = Long.parseLong(agendaData.getStartTimeMilli());
                long end = Long.parseLong(agendaData.getEndTimeMilli());

                long reminderStartTimemin = TimeUnit.MINUTES.toMillis(Long.parseLong(reminderMin));

                // The event is inserted starting reminderMin minutes before the session. For
                // example, begin 1,000,000 ms with reminderMin "15" gives 900,000 ms and a start
                // of 100,000 ms.
                long removingMinFromStartTime = begin - reminderStartTimemin;

                System.out.println("Something with reminderStartTimemin - " + reminderStartTimemin);
                System.out.println("Something with begin - " + begin);
                System.out.println("Something with removingMinFromStartTime - " + removingMinFromStartTime);


                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, removingMinFromStartTime);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
                    intent.putExtra(CalendarContract.Events.TITLE, agendaData.getName().trim());
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, String.valueOf(Html.fromHtml(agendaData.getDescription().trim())));
                    intent.putExtra(CalendarContract.Events.RRULE, "FREQ=YEARLY");
                    intent.putExtra(CalendarContract.Events._ID, agendaData.getId());
                    intent.putExtra(CalendarContract.Events.CALENDAR_ID, 1);
                    intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    activity.startActivity(intent);


                }
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, activity.getResources().getString(R.string.error_while_adding_event), Toast.LENGTH_SHORT).show();
            }
        } else {
            Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;

            String title = agendaData.getName().trim();
            // This deletes every calendar event whose title equals the agenda name, not only the
            // one this app inserted.
            String where = CalendarContract.Events.TITLE + " = ?";
            String[] selargs = {title};

            // Without WRITE_CALENDAR the delete is skipped silently, with no message to the user.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            activity.getContentResolver().delete(EVENTS_URI, where, selargs);
        }

    }


    /**
     * Formats in the device's default time zone and locale.
     */
    public String formatTimestamp(long timestamp, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return simpleDateFormat.format(calendar.getTime());
    }

    public boolean isTimestampExpired(long timestamp) {
        // Values below 10^12 are taken as seconds. For example, 1,000,000,000 becomes
        // 1,000,000,000,000 ms. Values at or above that are already milliseconds.
        if (timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timestamp *= 1000;
        }

        long now = getCurrentTime();


        // Zero and negative timestamps always count as expired.
        return now > timestamp || timestamp <= 0;
    }

    public void validateAndUploadFile(Activity activity, String filePath, String fileName, ArrayList<UserProfileField> profileFieldList, FileListAdapter.FileViewHolder fileItemHolder) {

        boolean _is_file_valid = false;
        boolean _is_file_size_valid;
        List fileTypes = new ArrayList();
        String _maxFileSize = "5";
        String _fileTypeId = "";
        // Only file-type entries whose value is true add MIME types. Ids map "1" to PDF, "2" to
        // image, "3" to doc, "6" to presentation and "7" to spreadsheet.
        if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null
                && profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties() != null
                && profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes() != null
                && profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().size() > 0) {
            for (int i = 0; i < profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().size(); i++) {
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i) != null) {
                    if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId() != null) {
                        if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getValue() != null) {
                            if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getValue()) {
                                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("1")) {
                                    fileTypes.addAll(Arrays.asList(Utility.PDF_MIME_TYPES));

                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("2")) {
                                    fileTypes.addAll(Arrays.asList(Utility.IMAGE_MIME_TYPES));

                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("3")) {
                                    fileTypes.addAll(Arrays.asList(Utility.DOC_MIME_TYPES));

                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("6")) {
                                    fileTypes.addAll(Arrays.asList(Utility.PPT_MIME_TYPES));
                                } else if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().get(i).getId().equals("7")) {
                                    fileTypes.addAll(Arrays.asList(Utility.EXCEL_MIME_TYPES));
                                }
                            }
                        }
                    }
                }
            }
        }
        if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null) {
            if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties() != null) {
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes() != null) {
                    if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getFileTypes().size() > 0) {
                        // The MIME type comes from the path and is mapped to the same ids, so the
                        // id saved with the upload matches the allowed categories.
                        String _mime = getMimeType(filePath);
                        if (_mime != null) {
                            if (_mime.contains("image/jpg") || _mime.contains("image/jpeg") || _mime.contains("image/png")) {
                                _fileTypeId = "2";
                            } else if (_mime.equals("application/msword") || _mime.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                                _fileTypeId = "3";
                            } else if (_mime.equals("application/vnd.ms-powerpoint") || _mime.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                                _fileTypeId = "6";
                            } else if (_mime.equals("application/vnd.ms-excel") || _mime.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                _fileTypeId = "7";
                            } else if (_mime.equals("application/pdf")) {
                                _fileTypeId = "1";
                            } else {
                                _fileTypeId = "";
                            }
                            // The lowercase MIME must appear in the combined allowed list. With no
                            // enabled types the list is empty and every file is rejected.
                            _is_file_valid = fileTypes.contains(_mime.toLowerCase());
                            System.out.println("File _mime =" + _mime + " is valid = " + _is_file_valid);
                        }
                    }
                }
            }
        }


        // The field's own size limit applies only to allowed files. Otherwise "5" is used.
        if (_is_file_valid) {
            if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null) {
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties() != null) {
                    if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getMaxFileSize() != null) {
                        _maxFileSize = profileFieldList.get(fileItemHolder.getAdapterPosition()).getProperties().getMaxFileSize();
                        System.out.println("File _is file size valid =" + true);
                    }
                }
            }
        } else {
            _maxFileSize = "5";
        }


        // Float.parseFloat throws on a non-numeric maxFileSize from the field properties.
        _is_file_size_valid = isFileSizeWithinLimit(filePath, Float.parseFloat(_maxFileSize));

        if (!_is_file_valid) {
            // Messages are anchored on the first child of the activity content view, so showToast
            // takes its snackbar path.
            showToast((ViewGroup)
                            (((ViewGroup) activity.findViewById(android.R.id.content)))
                                    .getChildAt(0),
                    activity.getResources().getString
                            (R.string.file_not_allowed));

        } else {
            if (_is_file_size_valid) {

                // The upload starts only for fields with a non-empty id. The entry is marked
                // uploading at progress 0 first, so the list shows that state when the upload
                // begins.
                if (profileFieldList.get(fileItemHolder.getAdapterPosition()).getId() != null) {
                    if (!profileFieldList.get(fileItemHolder.getAdapterPosition()).getId().isEmpty()) {
                        if (profileFieldList.get(fileItemHolder.getAdapterPosition()) != null) {
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setFilePath(filePath);
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setFileName(fileName);
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setUploadProgress(0);
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setUploadStatus("uploading");
                            profileFieldList.get(fileItemHolder.getAdapterPosition()).setFileTypeID(_fileTypeId);
                        }
                        System.out.print("File _id =" + profileFieldList.get(fileItemHolder.getAdapterPosition()).getId());
                        uploadProfilePicture(activity, fileItemHolder, profileFieldList.get(fileItemHolder.getAdapterPosition()).getId(), filePath, fileName, profileFieldList);
                    }
                }


            } else {

                showToast((ViewGroup)
                                (((ViewGroup) activity.findViewById(android.R.id.content)))
                                        .getChildAt(0),
                        activity.getResources().getString
                                (R.string.file_size_not_valid));
            }
        }
    }
}
