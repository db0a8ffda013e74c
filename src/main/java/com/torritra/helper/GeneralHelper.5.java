package com.torritra.helper;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.UserProfileField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralHelper {

    // to make body param class
    public BodyParameterClass buildBodyParameters(Activity activity, Context context, String groupName, List<String> intrestModels, ArrayList<UserProfileField> updateProfileFields,
            LoadingDialog loadingDialog, int pageNo, String ID, String type, HashMap<String, LinearLayout> mapAutoList) {
        BodyParameterClass bodyParameterClassedited = new BodyParameterClass(this);
        HashMap<String, String> valueHashMap = new HashMap<>();
        HashMap<String, List<String>> valueArrayHashMap = new HashMap<>();
        JSONObject checkboxOptionsJSONArray = new JSONObject();
        JsonObject jsonObject = new JsonObject();
        boolean validInputs = true;
        // groupValueArray refers to this same JsonObject instance, not a copy.
        bodyParameterClassedited.groupValueArray = jsonObject;
        // The "interest" group sends only the step number and the interest list. Profile fields
        // and mapAutoList are not read on this path.
        if (groupName.equalsIgnoreCase("interest")) {
            bodyParameterClassedited.step_number = ID;
            // A null or empty interest list is sent as "[]", not omitted.
            if (intrestModels == null || intrestModels.size() <= 0) {
                JSONArray jsonArray = new JSONArray();
                bodyParameterClassedited.intrests = jsonArray.toString();
            } else {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < intrestModels.size(); i++) {
                    jsonArray.put(intrestModels.get(i));
                }
                bodyParameterClassedited.intrests = jsonArray.toString();
            }
        } else {
            // An empty field list skips all checks. The object is returned with groupValueArray
            // set and no profile fields.
            if (updateProfileFields.size() > 0) {
                for (int i = 0; i < updateProfileFields.size(); i++) {
                    // Onboarding screens use the onboarding flag and every other screen uses the
                    // show flag. Both flags and the list entry itself must be non-null, because
                    // they are read here before the checks on the next line.
                    boolean isShow = (type.equalsIgnoreCase("onboarding") && updateProfileFields.get(i).getIsUseInOnoarding().equalsIgnoreCase("YES"))
                            || ((!type.equalsIgnoreCase("onboarding")) && (updateProfileFields.get(i).getIsShow().equalsIgnoreCase("YES")));
                    if (updateProfileFields.get(i) != null && updateProfileFields.get(i).getIsRequired() != null &&
                            isShow && updateProfileFields.get(i).getIsRequired().equalsIgnoreCase("YES")) {
                        if (updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("5")) {
                            // A required type "5" field must have at least one selected value.
                            // Otherwise the user is told to select one and the build stops.
                            if (updateProfileFields.get(i).getFieldValueArray().size() <= 0) {
                                // The message is shown on the first child of the activity's
                                // content view.
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_select_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                // An exception from dismiss is printed and ignored, so the failed
                                // result is still returned. The same pattern guards every abort
                                // below.
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else {
                                List<String> fieldDataArray = new ArrayList<>();
                                if (updateProfileFields.get(i).getFieldValueArray() != null && updateProfileFields.get(i).getFieldValueArray().size() > 0) {
                                    for (int j = 0; j < updateProfileFields.get(i).getFieldValueArray().size(); j++) {
                                        if (!updateProfileFields.get(i).getFieldValueArray().get(j).trim().equalsIgnoreCase("")) {
                                            String checkBoxItemValue = "";
                                            // Checkbox entries may carry a "<tempCheckBoxId>~~"
                                            // prefix and only the text after it is kept. With
                                            // tempCheckBoxId "7", the entry "7~~Blue" becomes
                                            // "Blue". The entry "7~~" splits to a single element,
                                            // so it is skipped by the continue below. An entry
                                            // without the prefix is kept whole.
                                            if (updateProfileFields.get(i).getFieldValueArray().get(j).contains(updateProfileFields.get(i).getTempCheckBoxId() + "~~")) {
                                                if (updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~").length > 1 && updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1] != null) {
                                                    checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1];
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j);
                                            }
                                            fieldDataArray.add(checkBoxItemValue);
                                        }
                                    }
                                }
                                // Keyed by field id, so a duplicate id keeps only the last list.
                                valueArrayHashMap.put(updateProfileFields.get(i).getId(), fieldDataArray);
                            }
                        } else if (updateProfileFields.get(i).getFieldTypeId() != null && isShow && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("8")) {
                            // The group lists on the field are reset before collecting. Without
                            // this, a second submit would build on entries left from the previous
                            // attempt.
                            updateProfileFields.get(i).setGroupValueArray(new ArrayList<>());
                            updateProfileFields.get(i).setMapGroupOptions(new HashMap<String, List<String>>());
                            String fieldMetaId = "";
                            if (updateProfileFields.get(i).getId() != null && !updateProfileFields.get(i).getId().isEmpty()) {
                                fieldMetaId = updateProfileFields.get(i).getId();
                            }
                            List<String> temGropupKeys = new ArrayList();
                            String positionTypeValue = "";
                            if (updateProfileFields.get(i).getProperties() != null && updateProfileFields.get(i).getProperties().getFieldTypeName() != null) {
                                positionTypeValue = updateProfileFields.get(i).getProperties().getFieldTypeName().trim();
                            }
                            Iterator teamIterator = mapAutoList.entrySet().iterator();
                            while (teamIterator.hasNext()) {
                                Map.Entry teamEntryValue = (Map.Entry) teamIterator.next();
                                String key1 = teamEntryValue.getKey().toString();
                                // Every key in mapAutoList must contain an underscore. The segment
                                // after the first underscore is compared with the field id, so
                                // "x_42_0" belongs to field "42". A key without an underscore
                                // throws here.
                                if (key1.split("_")[1].equalsIgnoreCase(fieldMetaId)) {
                                    temGropupKeys.add(key1);
                                }
                            }
                            // An empty array is registered under this field id before
                            // validateAndCollectTeams runs, so the entry exists even when no group
                            // rows match.
                            try {
                                JSONArray json = new JSONArray();
                                checkboxOptionsJSONArray.put(updateProfileFields.get(i).getId(), json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A false result ends the whole build. The field loop stops and the
                            // method returns null.
                            if (validateAndCollectTeams(activity, positionTypeValue, checkboxOptionsJSONArray, temGropupKeys, mapAutoList, bodyParameterClassedited, i, updateProfileFields)) {
                            } else {
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        } else if (isShow && updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("11") && updateProfileFields.get(i).isUploading()) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            String message = activity.getResources().getString(com.torritra.ifp.R.string.uploading_for, updateProfileFields.get(i).getFieldName().toLowerCase());
                            showToast(viewGroup, message);
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        } else if ((updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().isEmpty()) || !isShow) {
                            if (isShow && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !validateProfileField(activity, updateProfileFields.get(i))) {
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("7") && updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("12") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty()
                                    && !Pattern.matches("^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$", updateProfileFields.get(i).getFieldValue().trim().toLowerCase())) {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !isValidEmail(updateProfileFields.get(i).getFieldValue().trim())) {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4") && (updateProfileFields.get(i).getPhoneCode() == null || updateProfileFields.get(i).getPhoneCode().trim().isEmpty())) {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_select_phone_code_msg));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            } else if (updateProfileFields.get(i).getDefaultFieldId() == null || !updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4") || (updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty())) {
                                if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("1")) {
                                    bodyParameterClassedited.firstName = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("2")) {
                                    bodyParameterClassedited.lastName = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3")) {
                                    bodyParameterClassedited.email = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4")) {
                                    bodyParameterClassedited.phone_code = updateProfileFields.get(i).getPhoneCode().trim();
                                    bodyParameterClassedited.phone = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("5")) {
                                    bodyParameterClassedited.gender = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("6")) {
                                    bodyParameterClassedited.about = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("7")) {
                                    bodyParameterClassedited.designation = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("8")) {
                                    bodyParameterClassedited.organisation_name = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("9")) {
                                    bodyParameterClassedited.country = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("10")) {
                                    bodyParameterClassedited.state = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("11")) {
                                    bodyParameterClassedited.city = updateProfileFields.get(i).getFieldValue().trim();
                                } else if (updateProfileFields.get(i).getDefaultFieldId() == null || !updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("12")) {
                                    valueHashMap.put(updateProfileFields.get(i).getId(), updateProfileFields.get(i).getFieldValue());
                                } else {
                                    bodyParameterClassedited.website = updateProfileFields.get(i).getFieldValue().trim();
                                }
                            } else {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                                validInputs = false;
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            }
                        } else {
                            // A required visible field with no value. Type "11" asks for an upload
                            // and every other type asks for a value.
                            String errorValue = "";
                            if (updateProfileFields.get(i).getFieldTypeId() != null && (updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("6") || updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("4"))) {
                                errorValue = activity.getResources().getString(com.torritra.ifp.R.string.please_enter_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase());
                            } else if (updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("11")) {
                                errorValue = activity.getResources().getString(com.torritra.ifp.R.string.please_upload, updateProfileFields.get(i).getFieldName().toLowerCase());
                            } else {
                                errorValue = activity.getResources().getString(com.torritra.ifp.R.string.please_enter_value_for_msg, updateProfileFields.get(i).getFieldName().toLowerCase());
                            }
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), errorValue);

                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        }
                    } else if (updateProfileFields.get(i).getFieldTypeId() != null && isShow && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("8")) {
                        // Reset as in the required branch, so group entries from an earlier submit
                        // are not carried over.
                        updateProfileFields.get(i).setGroupValueArray(new ArrayList<>());
                        updateProfileFields.get(i).setMapGroupOptions(new HashMap<String, List<String>>());
                        String fieldMetaId = "";
                        if (updateProfileFields.get(i).getId() != null && !updateProfileFields.get(i).getId().isEmpty()) {
                            fieldMetaId = updateProfileFields.get(i).getId();
                        }
                        String positionTypeValue = "";
                        if (updateProfileFields.get(i).getProperties() != null && updateProfileFields.get(i).getProperties().getFieldTypeName() != null) {
                            positionTypeValue = updateProfileFields.get(i).getProperties().getFieldTypeName().trim();
                        }
                        List<String> temGropupKeys = new ArrayList();
                        Iterator teamIterator = mapAutoList.entrySet().iterator();
                        while (teamIterator.hasNext()) {
                            Map.Entry teamEntryValue = (Map.Entry) teamIterator.next();
                            String key1 = teamEntryValue.getKey().toString();
                            // Same key rule as the required branch: the second "_"-separated
                            // segment of each mapAutoList key must equal this field's id, and keys
                            // without an underscore throw.
                            if (key1.split("_")[1].equalsIgnoreCase(fieldMetaId)) {
                                temGropupKeys.add(key1);
                            }
                        }
                        try {
                            JSONArray json = new JSONArray();
                            checkboxOptionsJSONArray.put(updateProfileFields.get(i).getId(), json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (validateAndCollectTeams(activity, positionTypeValue, checkboxOptionsJSONArray, temGropupKeys, mapAutoList, bodyParameterClassedited, i, updateProfileFields)) {
                        } else {
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    } else if (!updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("5")) {
                        // Same upload block as the required branch, applied to optional type "11"
                        // fields.
                        if (isShow && updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("11") && updateProfileFields.get(i).isUploading()) {
                            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                            String message = activity.getResources().getString(com.torritra.ifp.R.string.uploading_for, updateProfileFields.get(i).getFieldName().toLowerCase());
                            showToast(viewGroup, message);
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        } else if (isShow && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !validateProfileField(activity, updateProfileFields.get(i))) {
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else if (updateProfileFields.get(i).getFieldTypeId() != null && updateProfileFields.get(i).getFieldTypeId().equalsIgnoreCase("7") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty()
                                && !Pattern.matches("^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$", updateProfileFields.get(i).getFieldValue().trim().toLowerCase())) {
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3") && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty() && !isValidEmail(updateProfileFields.get(i).getFieldValue().trim())) {
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_enter_valid_format_msg, updateProfileFields.get(i).getFieldName().toLowerCase()));
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4") && (updateProfileFields.get(i).getPhoneCode() == null || (updateProfileFields.get(i).getPhoneCode() != null && updateProfileFields.get(i).getPhoneCode().trim().isEmpty())) && updateProfileFields.get(i).getFieldValue() != null && !updateProfileFields.get(i).getFieldValue().trim().isEmpty()) {

                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity.getResources().getString(com.torritra.ifp.R.string.please_select_phone_code_msg));
                            validInputs = false;
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        } else {
                            if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("1")) {
                                bodyParameterClassedited.firstName = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("2")) {
                                bodyParameterClassedited.lastName = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("3")) {
                                bodyParameterClassedited.email = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("4")) {
                                bodyParameterClassedited.phone_code = updateProfileFields.get(i).getPhoneCode().trim();
                                bodyParameterClassedited.phone = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("5")) {
                                bodyParameterClassedited.gender = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("6")) {
                                bodyParameterClassedited.about = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("7")) {
                                bodyParameterClassedited.designation = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("8")) {
                                bodyParameterClassedited.organisation_name = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("9")) {
                                bodyParameterClassedited.country = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("10")) {
                                bodyParameterClassedited.state = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() != null && updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("11")) {
                                bodyParameterClassedited.city = updateProfileFields.get(i).getFieldValue().trim();
                            } else if (updateProfileFields.get(i).getDefaultFieldId() == null || !updateProfileFields.get(i).getDefaultFieldId().equalsIgnoreCase("12")) {
                                valueHashMap.put(updateProfileFields.get(i).getId(), updateProfileFields.get(i).getFieldValue());
                            } else {
                                bodyParameterClassedited.website = updateProfileFields.get(i).getFieldValue().trim();
                            }
                        }
                    } else {
                        List<String> fieldDataArray = new ArrayList<>();
                        if (updateProfileFields.get(i).getFieldValueArray() != null && updateProfileFields.get(i).getFieldValueArray().size() > 0) {
                            for (int j = 0; j < updateProfileFields.get(i).getFieldValueArray().size(); j++) {
                                if (!updateProfileFields.get(i).getFieldValueArray().get(j).trim().equalsIgnoreCase("")) {
                                    String checkBoxItemValue = "";
                                    // Same prefix rule as the required checkbox branch: "7~~Blue"
                                    // gives "Blue", "7~~" is skipped, and an unprefixed entry is
                                    // kept as it is. Blank entries never reach the list.
                                    if (updateProfileFields.get(i).getFieldValueArray().get(j).contains(updateProfileFields.get(i).getTempCheckBoxId() + "~~")) {
                                        if (updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~").length > 1 && updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1] != null) {
                                            checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j).split(updateProfileFields.get(i).getTempCheckBoxId() + "~~")[1];
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        checkBoxItemValue = updateProfileFields.get(i).getFieldValueArray().get(j);
                                    }
                                    fieldDataArray.add(checkBoxItemValue);
                                }
                            }
                        }
                        valueArrayHashMap.put(updateProfileFields.get(i).getId(), fieldDataArray);
                    }
                }
                // Request fields are filled only after every field has passed, so a failed run
                // never leaves a partial body. The social links are always sent as empty strings.
                if (validInputs) {
                    bodyParameterClassedited.userProfileFields = new JsonObject();
                    bodyParameterClassedited.facebook_url = "";
                    bodyParameterClassedited.twitter_url = "";
                    bodyParameterClassedited.linkdin_url = "";
                    // On onboarding, custom fields are sent only on page 2 with ID "custom". On
                    // other onboarding steps userProfileFields stays an empty object.
                    if (type.equalsIgnoreCase("onboarding")) {
                        bodyParameterClassedited.step_number = ID;
                        if (pageNo == 2 && ID.equalsIgnoreCase("custom")) {
                            bodyParameterClassedited.userProfileFields = new JsonObject();
                            if (valueHashMap.size() >= 0) {
                                // HashMap order is not defined, so the order of keys in
                                // userProfileFields follows no fixed rule.
                                for (Map.Entry<String, String> entry : valueHashMap.entrySet()) {
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    bodyParameterClassedited.userProfileFields.addProperty(key, value);
                                }
                            }
                            if (valueArrayHashMap.size() > 0) {
                                for (Map.Entry<String, List<String>> entry : valueArrayHashMap.entrySet()) {
                                    String key = entry.getKey();
                                    List value = entry.getValue();
                                    JSONArray interestArray = new JSONArray();
                                    if (value != null && value.size() > 0) {
                                        for (int j = 0; j < value.size(); j++) {
                                            interestArray.put(value.get(j));
                                        }
                                    }
                                    // The org.json array is serialized and parsed again so it can
                                    // be added to the Gson object. An empty list becomes [].
                                    JsonParser parser = new JsonParser();
                                    JsonArray array = (JsonArray) parser.parse(String.valueOf(interestArray));
                                    bodyParameterClassedited.userProfileFields.add(key, array);
                                }
                            }
                        }
                    } else {
                        // Outside onboarding, custom fields are always sent, including on an empty
                        // map, which gives {}.
                        bodyParameterClassedited.userProfileFields = new JsonObject();
                        if (valueHashMap.size() >= 0) {
                            for (Map.Entry<String, String> entry : valueHashMap.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                bodyParameterClassedited.userProfileFields.addProperty(key, value);
                            }
                        }
                        if (valueArrayHashMap.size() > 0) {
                            for (Map.Entry<String, List<String>> entry : valueArrayHashMap.entrySet()) {
                                String key = entry.getKey();
                                List value = entry.getValue();

                                JSONArray interestArray = new JSONArray();
                                if (value != null && value.size() > 0) {
                                    for (int j = 0; j < value.size(); j++) {
                                        interestArray.put(value.get(j));
                                    }
                                }
                                // Same conversion as the onboarding path: the org.json array goes
                                // through its string form into a Gson array, and an empty list
                                // gives [].
                                JsonParser parser = new JsonParser();
                                JsonArray array = (JsonArray) parser.parse(String.valueOf(interestArray));
                                bodyParameterClassedited.userProfileFields.add(key, array);
                            }
                        }
                    }
                }
            }

        }
        // Null means a check failed and the user has already been shown why. Callers must test for
        // null before sending.
        return validInputs ? bodyParameterClassedited : null;
    }
}
