package com.torritra.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.google.gson.JsonParser;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.GroupOption;
import com.torritra.reponsemodels.GroupValueArray;
import com.torritra.reponsemodels.UserProfileField;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.realm.e0;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralHelper {

    public String formatHour(String time, String format) {
        if (time.equalsIgnoreCase("")) {
            time = "0";
        }
        // An empty time is treated as "0", the epoch. Non-numeric text throws
        // NumberFormatException.
        long now = Long.parseLong(time);
        Date date = new Date(now);
        // "kk" yields hours 1 to 24, so midnight prints as "24". For example, time "0" with zone
        // "UTC" gives "24".
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("kk");
        if (format.isEmpty()) {
            // The format argument is used as a time zone id. When it is empty, the stored timezone
            // preference is used instead. TimeZone.getTimeZone returns GMT for an id it does not
            // recognise.
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(getPref(Utility.TIMEZONE_KEY)));
        } else {
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(format));
        }
        log("Date_formate", "date = " + simpleDateFormat2.format(date));

        return simpleDateFormat2.format(date);
    }

    public String formatMinutes(String time, String format) {
        String formattedDate = "";
        if (time.equalsIgnoreCase("")) {
            time = "0";
        }
        long now = Long.parseLong(time);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("mm");
        TimeZone tz1 = TimeZone.getDefault();
        String id1 = tz1.getID();
        TimeZone tz2 = TimeZone.getTimeZone(format);
        Calendar calendar = Calendar.getInstance();
        String id2 = tz2.getID();
        // The instant is passed through convertTimeZone from the device zone id to the target id.
        // The formatter then prints it in the device's default zone.
        calendar.setTimeInMillis(convertTimeZone(now, id1, id2));
        formattedDate = simpleDateFormat2.format(calendar.getTime());

        return formattedDate;
    }

    public boolean isValidValue(String value) {
        // Every value is accepted.
        return true;
    }

    /*
    This function prepare the group fields data and store in realm
    */
    public void prepareGroupFields(List<com.torritra.models.statecall.offline.UserProfileField> data) {
        e0 realm = e0.g0();
        String languageKey = getPref("selected_language");
        for (int i = 0; i < data.size(); i++) {
            // Only field type "8" is processed, and only when both the value list and the option
            // list are non-empty.
            if (data.get(i).getFieldTypeId().equalsIgnoreCase("8")) {
                if (data.get(i).getGroupValueArray() != null && data.get(i).getGroupValueArray().size() > 0 && data.get(i).getGroupOptions() != null && data.get(i).getGroupOptions().size() > 0)
                {
                    if (realm.J()) {
                        realm.g();
                    }
                    realm.a();
                    // Resets the option map before rebuilding, so repeated calls do not stack
                    // duplicate options per team.
                    data.get(i).setMapGroupOptions(new HashMap<>());
                    realm.l();

                    List<com.torritra.models.statecall.offline.GroupValueArray> newArrayList = new ArrayList<>();
                    for (int k = 0; k < data.get(i).getGroupValueArray().size(); k++) {
                        boolean isRemove = true;
                        for (int j = 0; j < data.get(i).getGroupOptions().size(); j++) {
                            // Ids are matched case-insensitively. The break below keeps only the
                            // first matching option per value.
                            if (data.get(i).getGroupValueArray().get(k).getId().equalsIgnoreCase(data.get(i).getGroupOptions().get(j).getId())) //Copy the matching option's details to the group value
                            {
                                isRemove = false;
                                if (realm.J()) {
                                    realm.g();
                                }
                                realm.a();
                                com.torritra.models.statecall.offline.GroupValueArray groupValueArray = data.get(i).getGroupValueArray().get(k);
                                groupValueArray.setFieldType(data.get(i).getGroupOptions().get(j).getFieldType());
                                groupValueArray.setIsRequired(data.get(i).getGroupOptions().get(j).getIsRequired());

                                // The localized name is used only when the selected language is
                                // set and the option's name map holds that key. If the key is
                                // present but its value is blank, the name is left as it was
                                // instead of falling back to getFieldName.
                                if ((data.get(i).getGroupOptions().get(j).getFieldNameLang() != null) && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().isEmpty()) && (getPref("selected_language") != null) && (!getPref("selected_language").isEmpty()) && data.get(i).getGroupOptions().get(j).getFieldNameLang().containsKey(languageKey)) {
                                    if (data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey) != null && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim().isEmpty())) {
                                        groupValueArray.setFieldName(data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim());
                                    }
                                } else {
                                    groupValueArray.setFieldName(data.get(i).getGroupOptions().get(j).getFieldName());
                                }

                                groupValueArray.setIsDisabledField(data.get(i).getGroupOptions().get(j).getIsDisabledField());
                                data.get(i).getGroupValueArray().set(k, groupValueArray);

                                HashMap<String, List<GroupOption>> map = data.get(i).getMapGroupOptions();
                                if (map == null) {
                                    map = new HashMap<>();
                                }
                                // Options are grouped by the value's team. A null team is a valid
                                // HashMap key and gets its own list.
                                List<GroupOption> list = map.get(groupValueArray.getTeam());
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                GroupOption groupOption = new GroupOption();
                                groupOption.setIsRequired(data.get(i).getGroupOptions().get(j).getIsRequired());
                                groupOption.setFieldType(data.get(i).getGroupOptions().get(j).getFieldType());
                                groupOption.setFieldValue(groupValueArray.getFieldValue());
                                groupOption.setId(groupValueArray.getId());
                                if ((data.get(i).getGroupOptions().get(j).getFieldNameLang() != null) && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().isEmpty()) && (getPref("selected_language") != null) && (!getPref("selected_language").isEmpty()) && data.get(i).getGroupOptions().get(j).getFieldNameLang().containsKey(languageKey)) {
                                    if (data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey) != null && (!data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim().isEmpty())) {
                                        groupOption.setFieldName(data.get(i).getGroupOptions().get(j).getFieldNameLang().get(languageKey).trim());
                                    }
                                } else {
                                    groupOption.setFieldName(data.get(i).getGroupOptions().get(j).getFieldName());
                                }
                                groupOption.setIsDisabledField(data.get(i).getGroupOptions().get(j).getIsDisabledField());

                                list.add(groupOption);
                                map.put(groupValueArray.getTeam(), list);
                                realm.l();
                                break;
                            }
                        }
                        // Values with no matching option are collected here and removed after the
                        // loop, so the index walk over getGroupValueArray is not shifted
                        // mid-iteration.
                        if (isRemove) {
                            newArrayList.add(data.get(i).getGroupValueArray().get(k));
                        }
                    }

                    if (newArrayList.size() > 0) {
                        for (com.torritra.models.statecall.offline.GroupValueArray value : newArrayList) {
                            if (realm.J()) {
                                realm.g();
                            }
                            realm.a();
                            // Removes by object equality, dropping the first element equal to each
                            // unmatched value.
                            data.get(i).getGroupValueArray().remove(value);
                            realm.l();
                        }
                    }
                }
            }
        }
    }

    public boolean validateAndCollectTeams(Activity context, String fieldName, JSONObject jsonObject, List<String> teamKey, HashMap<String, LinearLayout> linearLayoutList, BodyParameterClass bodyParameterClass, int forPostion, ArrayList<UserProfileField> userProfileFieldList) {
        boolean flagIsAllTeamValid = true;
        boolean flagIsAddMax = false;
        boolean flagIsAddMin = false;
        String introMessage = "";
        String id = "";
        int maxAdd = -1, minAdd = -1, formNo = -1;

        String converted[] = new String[teamKey.size()];
        for (int i = 0; i < teamKey.size(); i++) {
            String split[] = teamKey.get(i).split("_");
            converted[i] = split[2];
        }
        for (int i = 0; i < converted.length; i++) {
            for (int j = i + 1; j < converted.length; j++) {

                // Team keys split on "_" give field id at index 1, form number at 2, minimum at 3
                // and maximum at 4, so every key needs at least five parts. The sort compares form
                // numbers as integers, so "2" comes before "10" where a string compare would not.
                if (Integer.parseInt(converted[i].split("_")[0]) > Integer.parseInt(converted[j].split("_")[0])) {
                    String temp = converted[i];
                    converted[i] = converted[j];
                    converted[j] = temp;
                }
            }
        }
        List<String> sortedTeams = new ArrayList<>();
        for (int i = 0; i < converted.length; i++) {
            for (int j = 0; j < teamKey.size(); j++) {
                String split[] = teamKey.get(j).split("_");
                // Maps each sorted form number back to the first team key carrying it, so
                // sortedTeams follows ascending form number.
                if (converted[i].equalsIgnoreCase(split[2])) {
                    sortedTeams.add(teamKey.get(j));
                    System.out.println("Sorted team= " + sortedTeams.toString());
                    break;
                }
            }
        }
        JSONObject jsonObjectTeamLenghtChk = new JSONObject();
        JSONArray jsonArrayList = new JSONArray();
        int tId = 1;

        List<GroupValueArray> groupValueArrayList = new ArrayList<>();
        if (linearLayoutList != null) {
            // A failed field check stops checking the remaining teams
            teamLoop:
            for (int i = 0; i < sortedTeams.size(); i++) {
                JSONObject jsonObjectInput = new JSONObject();
                String teamFieldId = sortedTeams.get(i).split("_")[1];
                if (sortedTeams.get(i).split("_")[2] != null) {
                    formNo = Integer.parseInt(sortedTeams.get(i).split("_")[2]);
                }

                // Zero-pads single-digit form numbers for messages, so 7 becomes "07" and 12 stays
                // "12".
                String forFormNo = formNo < 10 ? "0" + formNo : formNo + "";
                if (sortedTeams.get(i).split("_")[3] != null) {
                    minAdd = Integer.parseInt(sortedTeams.get(i).split("_")[3]);
                }

                if (sortedTeams.get(i).split("_")[4] != null) {
                    maxAdd = Integer.parseInt(sortedTeams.get(i).split("_")[4]);
                }

                LinearLayout linearLayout = linearLayoutList.get(sortedTeams.get(i));
                int item = linearLayout.getChildCount();
                List<String> listFieldCount = new ArrayList<>();

                // A team layout is read only when it has exactly three children, with the third a
                // LinearLayout holding the edit texts. Any other shape adds no input for that
                // team.
                if (item == 3) {
                    JSONObject jsonObjectFieldValue = new JSONObject();
                    GroupValueArray groupValueArray = new GroupValueArray();
                    if (linearLayout.getChildAt(2) != null && linearLayout.getChildAt(2) instanceof LinearLayout) {
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(2);
                        int fieldCount = linearLayout1.getChildCount();
                        for (int l = 0; l < fieldCount; l++) {
                            if (linearLayout1.getChildAt(l) instanceof MaterialEditText) {
                                MaterialEditText editText = (MaterialEditText) linearLayout1.getChildAt(l);
                                // Edit text tags are read as id_type_fieldId_required_disabled.
                                // "r" marks a required field, and "YES" in the disabled slot skips
                                // every check below.
                                Object object = editText.getTag();
                                String tag = String.valueOf(object);
                                String[] custom = tag.split("_");
                                id = custom[0];
                                String type = custom[1];
                                String fieldId = custom[2];
                                String isRequired = custom[3];
                                String isDisabled = custom[4];
                                String setText = String.valueOf(editText.getText());
                                boolean isFieldRequired = isRequired.equalsIgnoreCase("r");
                                if (isFieldRequired && !isDisabled.equalsIgnoreCase("YES") && setText.isEmpty()) {
                                    String hint = editText.getHint().toString().replace("*", "");
                                    introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                    flagIsAllTeamValid = false;
                                    introMessage = context.getResources().getString(R.string.team_required_validation, hint, introMessage);
                                    break teamLoop;
                                }
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("9") && !isValidEmail(setText)) {
                                    flagIsAllTeamValid = false;
                                    String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                    introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                    introMessage = context.getResources().getString(R.string.valid_format_for_email, hint, introMessage, userProfileFieldList.get(forPostion).getFieldName());
                                    break teamLoop;
                                }

                                // The whole value must be digits, so "12a" and "-5" fail.
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("10") && !Pattern.matches("\\d+", setText)) {
                                    flagIsAllTeamValid = false;
                                    String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                    introMessage = context.getResources().getString(R.string.only_numeric_team_value, hint, fieldName, forFormNo, userProfileFieldList.get(forPostion).getFieldName());
                                    break teamLoop;
                                }
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("7")) {
                                    String urlRegex = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$";
                                    // The value is trimmed and lowercased before matching, so
                                    // "Example.COM/path" is tested as "example.com/path". The
                                    // scheme is optional and the top-level part must be 2 to 6
                                    // letters.
                                    String url=setText.trim().toLowerCase();
                                    boolean isURLValid = Pattern.matches(urlRegex,url );
                                    if (!isURLValid) {
                                        flagIsAllTeamValid = false;
                                        String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                        introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                        introMessage = context.getResources().getString(R.string.valid_format_for_email, hint, introMessage, userProfileFieldList.get(forPostion).getFieldName());
                                        break teamLoop;
                                    }
                                }
                                if (!setText.isEmpty() && !isDisabled.equalsIgnoreCase("YES") && type.equalsIgnoreCase("3") && !isValidDate(setText)) {
                                    flagIsAllTeamValid = false;
                                    String hint = editText.getHint().toString().toLowerCase().replace("*", "");
                                    introMessage = fieldName + " " + formatTwoDigitsLocalized(forFormNo);
                                    introMessage = context.getResources().getString(R.string.valid_format_for_email, hint, introMessage, userProfileFieldList.get(forPostion).getFieldName());
                                    break teamLoop;
                                }
                                if (!setText.equals("")) {
                                    listFieldCount.add(setText);
                                }
                                try {
                                    // Only fields whose tag id equals the team key's field id are
                                    // collected. Others are validated but not sent.
                                    if (id.equals(sortedTeams.get(i).split("_")[1])) {
                                        if (!setText.isEmpty()) {
                                            jsonObjectInput.put(fieldId, setText);
                                            jsonObjectFieldValue = new JSONObject();
                                            jsonObjectFieldValue.put("id", fieldId);
                                            jsonObjectFieldValue.put("fieldValue", setText);
                                            // tId only advances when a team produced input, so
                                            // team numbers stay contiguous. If team one is empty
                                            // and team two is filled, the filled team is sent as
                                            // "1".
                                            jsonObjectFieldValue.put("team", tId + "");
                                            jsonArrayList.put(jsonObjectFieldValue);

                                            groupValueArray = new GroupValueArray();
                                            groupValueArray.setId(fieldId);
                                            groupValueArray.setFieldType(type);
                                            groupValueArray.setFieldValue(setText);
                                            groupValueArray.setFieldName(editText.getHint().toString().replace("*", ""));
                                            groupValueArray.setTeam(tId + "");

                                            groupValueArrayList.add(groupValueArray);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                }
                // Counts filled teams per field id. The minimum is checked only on the last team,
                // while the maximum is checked on every pass. Either failure breaks out of the
                // team loop.
                try {
                    JSONArray jsonArray;
                    if (jsonObjectTeamLenghtChk.has(sortedTeams.get(i).split("_")[1])) {
                        jsonArray = jsonObjectTeamLenghtChk.getJSONArray(sortedTeams.get(i).split("_")[1]);
                    } else {
                        jsonArray = new JSONArray();
                    }
                    if (jsonObjectInput.length() > 0) {
                        tId++;
                        jsonArray.put(jsonObjectInput);
                    }

                    if (i == sortedTeams.size() - 1) {
                        if (jsonArray.length() < minAdd) {
                            introMessage = context.getResources().getString(R.string.atleat_minimum_field_req, (minAdd + ""), fieldName, userProfileFieldList.get(forPostion).getFieldName());
                            flagIsAddMin = false;
                            break;
                        } else {
                            flagIsAddMin = true;
                        }
                    }
                    if (jsonArray.length() > maxAdd) {
                        introMessage = context.getResources().getString(R.string.maximum_field_req_team, (minAdd + ""), fieldName, fieldName, userProfileFieldList.get(forPostion).getFieldName());
                        flagIsAddMax = false;
                        break;
                    } else {
                        flagIsAddMax = true;
                    }
                    jsonObjectTeamLenghtChk.put(sortedTeams.get(i).split("_")[1], jsonArray);
                    if (i == sortedTeams.size() - 1) {
                        // The collected entries are written into jsonObject only when the last
                        // team is reached. A break before that leaves jsonObject as it came in.
                        jsonObject.put(sortedTeams.get(i).split("_")[1], jsonArrayList);
                        System.out.println("Json data = " + jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even after a failed check, so the profile field receives whatever values were
        // collected before the break.
        userProfileFieldList.get(forPostion).setGroupValueArray(groupValueArrayList);
        bodyParameterClass.groupValueArray = new JsonParser().parse(jsonObject.toString()).getAsJsonObject();

        System.out.println("Json data final = " + jsonObject.toString());
        System.out.println("Json data final send = " + bodyParameterClass.groupValueArray.toString());

        // An empty team list always passes, whatever the flags hold. With a null linearLayoutList
        // the min and max flags stay false, so any non-empty team list fails.
        if (sortedTeams.size() != 0 && (!flagIsAllTeamValid || !flagIsAddMin || !flagIsAddMax)) {
            ViewGroup parentLayout = (ViewGroup) context.findViewById(android.R.id.content);
            View view = parentLayout.getChildAt(0);
            showToast((ViewGroup) view, introMessage);
            return false;

        }
        return true;
    }

    //Blurs a copy of the bitmap with RenderScript
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        Bitmap outputBitmap = null;
        try {
            bitmap = copyBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The output has the same size as the input, so the two allocations line up for forEach.
        outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);

        // The input allocation is built from the copied bitmap, or from the passed bitmap if
        // copyBitmap threw. ScriptIntrinsicBlur works on U8_4 elements, which match ARGB_8888.
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // Below API 17 no blur runs, and tmpOut is copied back without any script applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setInput(tmpIn);
            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. Values outside that
            // range throw.
            theIntrinsic.setRadius(radius);
            theIntrinsic.forEach(tmpOut);
        }
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();  //For free up the memory

        return outputBitmap;
    }
}
