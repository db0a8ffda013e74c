/*
 * Builds the form at run time from the fields that "get_profile" returns, and keeps each field
 * object as the one place its value lives, which save later sends as a whole. Rows are kept by
 * field id in inputs, so a value arriving later, from a picker through one of the three static
 * callbacks or from a reload, reaches both the field and its row through setValue. The first load
 * builds the form; later loads, set off through profileUpdateListener, only refresh the list
 * fields. The callbacks exist from onCreateView to onDestroyView, and picture and file picks
 * return through onActivityResult, told apart by request code.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.AttendeeFilterDetail;
import com.torritra.activity.CountryStateSelectionActivity;
import com.torritra.activity.DropDownItemSelectionActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.adapter.FileListAdapter;
import com.torritra.adapter.UserProfileFieldAdapter;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.interfaces.ProfileFieldUpdater;
import com.torritra.interfaces.ProfileUpdateListener;
import com.torritra.interfaces.SelectionListener;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserProfileField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's profile form, for editing the profile and for onboarding: the picture, one
 * input per profile field the user fills in (text typed here; country and list values picked in
 * CountryStateSelectionActivity and DropDownItemSelectionActivity, which report back through the
 * static listeners; interests, looking for, offering and industry in AttendeeFilterDetail, which
 * saves them itself and has the form reloaded), the file fields through FileListAdapter, which uploads the file
 * picked for a row into its field, and the fields that are only shown (choices, groups) through
 * UserProfileFieldAdapter. Save sends the form with "edit_profile_v2", or "on_board_v2" when it
 * comes from onboarding, which then continues to the main screen.
 */
public class EditProfileFragment extends Fragment {

    /**
     * Request codes that tell the two kinds of result apart in onActivityResult; PICK_FILE is
     * handed to FileListAdapter, and results with it go back to that adapter.
     */
    private static final int PICK_PICTURE = 7001;
    private static final int PICK_FILE = 7002;

    /**
     * Static so the picker activities can reach the live form; they are set in onCreateView and
     * cleared in onDestroyView, and a second form's onCreateView would replace the first one's.
     */
    public static ProfileUpdateListener profileUpdateListener;
    public static SelectionListener selectionListener;
    public static ProfileFieldUpdater profileFieldUpdater;

    private GeneralHelper helper;
    private String cameFrom;
    /**
     * Every loaded field in prepared order; the value of each lives here until save sends the
     * list, and picker positions are indexes into it.
     */
    private final ArrayList<UserProfileField> fields = new ArrayList<>();
    /**
     * Shown-only (types 5 and 8) and file (type 11) fields; both lists are shared with their
     * adapters, so they are refilled in place and the adapters notified.
     */
    private final List<UserProfileField> shownOnly = new ArrayList<>();
    private final ArrayList<UserProfileField> fileFields = new ArrayList<>();
    /**
     * Field id to the value view of its row; it is empty until the form is built, which is how
     * loadProfile tells a first load from a reload.
     */
    private final HashMap<String, TextView> inputs = new HashMap<>();
    private LinearLayout form;
    private UserProfileFieldAdapter shownAdapter;
    private FileListAdapter fileAdapter;
    private CircularImageView picture;
    private ProgressBar uploadProgress;

    /**
     * Only the string arguments are kept; from chooses onboarding or editing, and name,
     * designation and image URL fill the header before the profile arrives.
     */
    public static EditProfileFragment newInstance(String from, String title, int sectionTypeId, int sectionCount, String userId,
                                                  String name, String designation, String organisation, String imageUrl) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("title", title);
        args.putString("userId", userId);
        args.putString("name", name);
        args.putString("designation", designation);
        args.putString("organisation", organisation);
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isOnboarding() {
        // Only the exact value "OnBoardingActivity" means onboarding; any other value, including
        // the empty default, gives the edit-profile behaviour.
        return "OnBoardingActivity".equals(cameFrom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        helper = new GeneralHelper(requireContext());
        // Without arguments an empty bundle is used, so every value falls back to its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        cameFrom = args.getString("from", "");

        picture = view.findViewById(R.id.edit_profile_picture);
        uploadProgress = view.findViewById(R.id.edit_profile_upload_progress);
        form = view.findViewById(R.id.edit_profile_form);
        ((TextView) view.findViewById(R.id.edit_profile_name)).setText(args.getString("name", ""));
        ((TextView) view.findViewById(R.id.edit_profile_designation)).setText(args.getString("designation", ""));
        String imageUrl = args.getString("imageUrl", "");
        if (!imageUrl.isEmpty()) {
            Glide.with(this).load(imageUrl).into(picture);
        }
        // Any image from a content provider can be picked; the result comes back to
        // onActivityResult under PICK_PICTURE.
        picture.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE));

        RecyclerView shownList = view.findViewById(R.id.edit_profile_shown_fields);
        shownList.setLayoutManager(new WrapContentLinearLayoutManager(requireContext()));
        shownAdapter = new UserProfileFieldAdapter(getActivity(), requireContext(), shownOnly);
        shownList.setAdapter(shownAdapter);
        RecyclerView fileList = view.findViewById(R.id.edit_profile_file_fields);
        fileList.setLayoutManager(new WrapContentLinearLayoutManager(requireContext()));
        fileAdapter = new FileListAdapter(this, PICK_FILE, fileFields);
        fileList.setAdapter(fileAdapter);

        Button save = view.findViewById(R.id.edit_profile_save);
        // Color.parseColor throws unless the theme color pref holds a valid color string.
        save.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        save.setOnClickListener(v -> save());

        // Any call reloads, whatever its flag; as the form is built by then, the reload only
        // refreshes the list fields.
        profileUpdateListener = success -> loadProfile();
        // The position is the fields index openPicker put in the intent, so fields must keep its
        // order between opening a picker and its answer.
        selectionListener = (position, value) -> setValue(fields.get(position), value);
        profileFieldUpdater = (fieldId, value) -> {
            for (UserProfileField field : fields) {
                // && binds tighter than ||, so each line pairs a default field id with a key:
                // "country" goes to 9, "state" to 10, "city" to 11, and any other key changes
                // nothing.
                if ("9".equals(field.getDefaultFieldId()) && fieldId.equals("country")
                        || "10".equals(field.getDefaultFieldId()) && fieldId.equals("state")
                        || "11".equals(field.getDefaultFieldId()) && fieldId.equals("city")) {
                    setValue(field, value);
                }
            }
        };
        loadProfile();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        profileUpdateListener = null;
        selectionListener = null;
        profileFieldUpdater = null;
        // Clearing inputs makes the load of the next onCreateView build a new form instead of
        // writing into rows that belong to the old view.
        inputs.clear();
    }

    private void loadProfile() {
        ApiClient2.getInstance(requireContext()).refreshEvent(getActivity(), "get_profile", new BodyParameterClass(helper), new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (response.getStatus() != null && response.getStatus() == 200 && response.getData() != null) {
                    // The first load, with no rows yet, builds the form; any later load goes to
                    // showChosenLists.
                    if (inputs.isEmpty()) {
                        showFields(response.getData().getUserProfileFields());
                    } else {
                        showChosenLists(response.getData().getUserProfileFields());
                    }
                } else {
                    helper.showErrorDialog(getActivity(), requireContext(), "" + response.getStatus(), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                helper.showToast(getView(), message);
            }
        });
    }

    private void showFields(List<UserProfileField> loaded) {
        // All four collections are emptied first so a rebuild never holds fields twice.
        fields.clear();
        shownOnly.clear();
        fileFields.clear();
        inputs.clear();
        fields.addAll(loaded);
        // Positions below are taken after this call, so they index the prepared list.
        helper.prepareProfileFields(fields);
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for (int position = 0; position < fields.size(); position++) {
            UserProfileField field = fields.get(position);
            // A null flag counts as hidden, since equalsIgnoreCase(null) is false; only "YES" in
            // any case shows the field.
            String shown = isOnboarding() ? field.getIsUseInOnoarding() : field.getIsShow();
            if (!"YES".equalsIgnoreCase(shown)) {
                continue;
            }
            // Type checks come first, so shown-only and file fields get no row and no entry in
            // inputs.
            if ("5".equals(field.getFieldTypeId()) || "8".equals(field.getFieldTypeId())) {
                shownOnly.add(field);
                continue;
            }
            if ("11".equals(field.getFieldTypeId())) {
                fileFields.add(field);
                continue;
            }
            // A field is picked when it has options, a filter kind, or default id 9, 10 or 11;
            // e.g. a field with no options and default id 10 gets a pick row that opens the state
            // list.
            boolean picked = field.getFieldOptions() != null && !field.getFieldOptions().isEmpty() || field.getFilterKind() != null
                    || "9".equals(field.getDefaultFieldId()) || "10".equals(field.getDefaultFieldId()) || "11".equals(field.getDefaultFieldId());
            View row = inflater.inflate(picked ? R.layout.single_item_profile_pick : R.layout.single_item_profile_input, form, false);
            TextView input = row.findViewById(R.id.profile_field_value);
            ((TextView) row.findViewById(R.id.profile_field_name)).setText(field.getFieldName());
            input.setText(field.getFieldValue());
            if (picked) {
                // The lambda needs an effectively final copy of the index, which is the fields
                // position, not the row's place in the form.
                int index = position;
                input.setOnClickListener(v -> openPicker(field, index));
            } else {
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each keystroke is written to the field itself, so save reads fields and
                        // never the views.
                        field.setFieldValue(s.toString());
                    }
                });
            }
            inputs.put(field.getId(), input);
            form.addView(row);
        }
        shownAdapter.notifyDataSetChanged();
        fileAdapter.notifyDataSetChanged();
    }

    /** After AttendeeFilterDetail saved a list, shows its new values and keeps the form's other edits. */
    private void showChosenLists(List<UserProfileField> loaded) {
        for (UserProfileField saved : loaded) {
            for (UserProfileField field : fields) {
                // Only fields with a filter kind are overwritten, matched by id; each loaded field
                // is checked against every form field.
                if (field.getFilterKind() != null && saved.getId().equals(field.getId())) {
                    setValue(field, saved.getFieldValue());
                }
            }
        }
    }

    private void openPicker(UserProfileField field, int position) {
        Intent intent;
        // A filter kind wins over options, and the country, state and city picker is the fallback.
        if (field.getFilterKind() != null) {
            intent = new Intent(getActivity(), AttendeeFilterDetail.class);
            intent.putExtra("selectedFilter", field.getFilterKind());
            intent.putExtra("camefrom", isOnboarding() ? "onboarding" : "EditProfile");
            intent.putExtra("isOnBoardFinish", "NO");
        } else if (field.getFieldOptions() != null && !field.getFieldOptions().isEmpty()) {
            intent = new Intent(getActivity(), DropDownItemSelectionActivity.class);
            // Both extras carry the same option list, so each item is passed as its own id.
            intent.putExtra("items", new ArrayList<>(field.getFieldOptions()));
            intent.putExtra("itemsID", new ArrayList<>(field.getFieldOptions()));
        } else {
            // Default id 9 picks country, 10 picks state, anything else city, which under the
            // picked rule means 11 here.
            String kind = "9".equals(field.getDefaultFieldId()) ? "country" : "10".equals(field.getDefaultFieldId()) ? "state" : "city";
            intent = new Intent(getActivity(), CountryStateSelectionActivity.class);
            intent.putExtra("selectedFilter", kind);
            // The current country, state and city go along, each "" when no field holds a value.
            intent.putExtra("selectedCountry", valueOf("9"));
            intent.putExtra("selectedState", valueOf("10"));
            intent.putExtra("selectedCity", valueOf("11"));
        }
        // Started without a result; the answer comes back through the static listeners, with this
        // position for selectionListener.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private String valueOf(String defaultFieldId) {
        for (UserProfileField field : fields) {
            // The first field with that default id and a non-null value wins; with none, "" is
            // returned.
            if (defaultFieldId.equals(field.getDefaultFieldId()) && field.getFieldValue() != null) {
                return field.getFieldValue();
            }
        }
        return "";
    }

    private void setValue(UserProfileField field, String value) {
        // The field is updated even when it has no row (hidden, shown-only or file), so save still
        // sends the value.
        field.setFieldValue(value);
        TextView input = inputs.get(field.getId());
        if (input != null) {
            input.setText(value);
        }
    }

    private void save() {
        Activity activity = requireActivity();
        LoadingDialog loadingDialog = new LoadingDialog(activity, false);
        // Onboarding sends its custom fields with its last step ("custom", page 2), which completes it.
        BodyParameterClass body = helper.buildBodyParameters(activity, activity, "", null, fields, loadingDialog, isOnboarding() ? 2 : 0,
                isOnboarding() ? "custom" : "", isOnboarding() ? "onboarding" : "edit_profile", new HashMap<>());
        // A null body means nothing is sent and no loading dialog is shown.
        if (body == null) {
            return;
        }
        if (isOnboarding()) {
            body.isBoardingComplete = "YES";
        }
        loadingDialog.show();
        // The callbacks use the activity captured above, so they don't depend on the fragment
        // still being attached when the answer comes.
        ApiClient2.getInstance(activity).refreshEvent(activity, isOnboarding() ? "on_board_v2" : "edit_profile_v2", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                loadingDialog.dismiss();
                // A missing or non-200 status stops here, so nothing is stored locally.
                if (response.getStatus() == null || response.getStatus() != 200) {
                    helper.showErrorDialog(activity, activity, "" + response.getStatus(), response.getMessage());
                    return;
                }
                // The stored names, designation and organisation come from default ids 1, 2, 7 and
                // 8, each "" when the form lacks it.
                helper.saveEncryptedString(Utility.FIRST_NAME, valueOf("1"));
                helper.saveEncryptedString(Utility.LAST_NAME, valueOf("2"));
                helper.saveEncryptedString(Utility.DESIGNATION, valueOf("7"));
                helper.saveEncryptedString(Utility.USER_ORGANISATION, valueOf("8"));
                helper.showToast(activity.findViewById(android.R.id.content), response.getMessage());
                // Onboarding is marked done and the main screen replaces this activity, so back
                // does not return to the form.
                if (isOnboarding()) {
                    helper.saveEncryptedString(Utility.PREF_ONBOARDING_DONE, "YES");
                    activity.startActivity(new Intent(activity, MainActivityWithSidePanel.class));
                    activity.finish();
                }
            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                helper.showToast(activity.findViewById(android.R.id.content), message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Files for a file row go to the adapter as a resolved path; a cancelled or empty result
        // is ignored for either code.
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            fileAdapter.onFilePicked(helper.getFilePathFromUri(data.getData(), requireContext()));
            return;
        }
        if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = helper.getFilePathFromUri(data.getData(), requireContext());
        // The bar is reset to 0 and shown before the upload; the progress callback posts each
        // percent to the UI thread, where views may be changed.
        uploadProgress.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(0);
        Activity activity = requireActivity();
        ApiClient2.getInstance(activity).uploadProfilePic(activity, "upload_profile_pic", "No", path, new BodyParameterClass(helper),
                (percent, size) -> activity.runOnUiThread(() -> uploadProgress.setProgress(percent)), new ApiCallback() {
                    @Override
                    public void onSuccess(MainResponse response) {
                        uploadProgress.setVisibility(View.GONE);
                        if (response.getStatus() != null && response.getStatus() == 200 && response.getData() != null) {
                            // The returned file name is stored and shown from BASE_URL +
                            // "profile/" + name, e.g. "profile/abc.jpg" for "abc.jpg".
                            helper.saveEncryptedString(Utility.PROFILE_IMAGE, response.getData().getName());
                            Glide.with(EditProfileFragment.this).load(ApiClient.BASE_URL + "profile/" + response.getData().getName()).into(picture);
                        } else {
                            helper.showErrorDialog(activity, activity, "" + response.getStatus(), response.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        uploadProgress.setVisibility(View.GONE);
                        helper.showToast(activity.findViewById(android.R.id.content), message);
                    }
                });
    }
}
