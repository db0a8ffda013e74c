package com.torritra.helper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torritra.adapter.FileListAdapter;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.SurveyQuestionList;
import com.torritra.reponsemodels.UserProfileField;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for countdown text, survey answer payloads, mention parsing, upload-failure row state
 * and theme colors with opacity.
 */
public class GeneralHelper {

    private Context context;

    public String getTimeLeftText(long endDate, boolean ends_text) {
        // Timestamps in seconds are far below 1e12, while current millisecond timestamps are above
        // it. Smaller values are therefore taken as seconds and scaled to milliseconds before
        // comparing with getCurrentTime().
        if (endDate < 1000000000000L) {
            endDate *= 1000;
        }
        long currentDate = getCurrentTime();
        if ((currentDate <= endDate) && endDate > 0) {

            long startDate = currentDate;

            long diff = endDate - startDate;
            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + diff);
            // Worked example: diff = 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. The
            // result is "01 Day 01 Hour Left", or "Ends in 01 day 01 hour" when ends_text is set.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffMonthDays = diff % (60 * 1000) / 2592000000L;
            long diffMonths = 0, diffYears = 0;
            if (diffMonthDays > 12) {
                diffYears = diffMonthDays / 12;
            } else {
                diffMonths = diffMonthDays;
            }
            System.out.printf("%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n",
                    diffYears,
                    diffMonths,
                    diffDays,
                    diffHours,
                    diffMinutes,
                    diffSeconds);

            String timeLeftString;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Only the two largest units are shown. Days come with hours, a positive hour count
            // comes with minutes, and minutes with seconds appear only under one hour. Seconds
            // alone appear only under one minute.
            if (diffDays > 0) {
                if (diffDays == 1) {
                    // DecimalFormat("00") pads to at least two digits: 5 becomes "05", and 123
                    // stays "123".
                    timeLeftString = new DecimalFormat("00").format(diffDays) + " Day ";
                } else {
                    timeLeftString = new DecimalFormat("00").format(diffDays) + " Days ";
                }
                if (diffHours <= 0) {
                    timeLeftString = timeLeftString + "Left";
                } else if (diffHours == 1) {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffHours) + " Hour Left";
                } else {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffHours) + " Hours Left";
                }
            } else if (diffHours <= 0) {
                if (diffMinutes > 0) {
                    if (diffMinutes == 1) {
                        timeLeftString = new DecimalFormat("00").format(diffMinutes) + " Min. ";
                    } else {
                        timeLeftString = new DecimalFormat("00").format(diffMinutes) + " Mins. ";
                    }
                    if (diffSeconds > 0) {
                        if (diffSeconds == 1) {
                            timeLeftString = timeLeftString + new DecimalFormat("00").format(diffSeconds) + " Sec. Left";
                        } else {
                            timeLeftString = timeLeftString + new DecimalFormat("00").format(diffSeconds) + " Secs. Left";
                        }
                    } else {
                        timeLeftString = timeLeftString + "Left";
                    }
                } else if (diffSeconds > 0) {
                    if (diffSeconds == 1) {
                        timeLeftString = new DecimalFormat("00").format(diffSeconds) + " Sec. Left";
                    } else {
                        timeLeftString = new DecimalFormat("00").format(diffSeconds) + " Secs. Left";
                    }
                } else {
                    // Reached when less than one whole second remains, including endDate equal to
                    // the current time.
                    timeLeftString = "Ended";
                }
            } else {
                if (diffHours == 1) {
                    timeLeftString = new DecimalFormat("00").format(diffHours) + " Hour ";
                } else {
                    timeLeftString = new DecimalFormat("00").format(diffHours) + " Hours ";
                }
                if (diffMinutes <= 0) {
                    timeLeftString = timeLeftString + "Left";
                } else if (diffMinutes == 1) {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffMinutes) + " Min. Left";
                } else {
                    timeLeftString = timeLeftString + new DecimalFormat("00").format(diffMinutes) + " Mins. Left";
                }
            }
            log("contest_time", timeLeftString + " ");
            if (ends_text) {
                // The text is lowercased first so that "Left" matches the " left" removal and the
                // unit words read inline after "Ends in".
                ssb.append("Ends in " + timeLeftString.toLowerCase().replace(" left", "").replace("left", ""));
            } else {
                ssb.append(timeLeftString);
            }
            return ssb.toString();
        } else return "Ended";
    }

    /**
     * Builds one JSON object per question, in list order, into formResponse. The first question
     * that fails a check shows a toast, dismisses the dialog, stops the loop and makes the method
     * return null. An empty list yields a non-null result with an empty array.
     */
    public BodyParameterClass buildSurveyResponse(Activity activity, ArrayList<SurveyQuestionList> qustionList, LoadingDialog dialog) {
        BodyParameterClass bpc = new BodyParameterClass(this);
        boolean flag = true;
        JsonArray responseArray = new JsonArray();
        if (qustionList.size() > 0) {
            for (int j = 0; j < qustionList.size(); j++) {
                String questionDisplay = "NO";
                JsonObject object = new JsonObject();
                if (qustionList.get(j).getIsShow().equalsIgnoreCase("YES")) {
                    questionDisplay = "YES";
                }
                // This branch is only for questions that are both shown and required. All other
                // questions go to the branch that sends whatever answer is present without the
                // required checks.
                if (qustionList.get(j) != null && qustionList.get(j).getIsRequired() != null && questionDisplay.equalsIgnoreCase("YES") && qustionList.get(j).getIsRequired().equalsIgnoreCase("YES")) {
                    if (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("5")) {
                        // A required type "5" question passes if it has at least one array entry
                        // or a non-empty answerOther.
                        if (qustionList.get(j).getAnswerArray() == null || (qustionList.get(j).getAnswerArray().size() <= 0 && (qustionList.get(j).getAnswerOther() == null || qustionList.get(j).getAnswerOther().isEmpty()))) {
                            showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), (qustionList.get(j).isOtherSelected() ? "Please enter a value for other in " : "Please select a value for ") + qustionList.get(j).getFieldName().toLowerCase());
                            flag = false;
                            // Any exception from dismiss is only printed, so the validation
                            // failure still ends the loop.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The break means only the first failing question is reported. Later
                            // questions are not checked.
                            break;
                        }
                        List<String> answerArray = new ArrayList<>();
                        if (qustionList.get(j).getAnswerArray() != null)
                            if (qustionList.get(j).getAnswerArray().size() > 0) {
                                for (int j1 = 0; j1 < qustionList.get(j).getAnswerArray().size(); j1++) {
                                    // Blank entries are skipped, so they never add empty items to
                                    // the comma-joined answer.
                                    if (!qustionList.get(j).getAnswerArray().get(j1).trim().equalsIgnoreCase("")) {
                                        // Checkbox answers may carry a "<tempCheckBoxId>~~" prefix; only the text after it is sent
                                        if (qustionList.get(j).getAnswerArray().get(j1).contains(qustionList.get(j).getTempCheckBoxId() + "~~")) {
                                            // String.split treats tempCheckBoxId + "~~" as a
                                            // regular expression. With id 12, the entry "12~~Blue"
                                            // yields "Blue". An entry that is only the prefix,
                                            // such as "12~~", splits to a single piece and is
                                            // dropped.
                                            if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~").length > 1) {
                                                if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1] != null) {
                                                    answerArray.add(qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1]);
                                                }
                                            }
                                        } else {
                                            answerArray.add(qustionList.get(j).getAnswerArray().get(j1));
                                        }
                                    }
                                }
                            }
                        object.addProperty("questionId", qustionList.get(j).getId());
                        // Joined answer example: ["Red", "Blue"] becomes "Red,Blue". If nothing
                        // survives the filtering, the answer is the empty string.
                        object.addProperty("answer", TextUtils.join(",", answerArray));
                        object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                        if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                            object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                        }
                    } else {
                        if (qustionList.get(j).getAnswer() == null || qustionList.get(j).getAnswer().isEmpty() && questionDisplay.equalsIgnoreCase("YES")) {
                            // For types "6" and "4", a non-empty answerOther alone satisfies the
                            // requirement. The object is then sent without an "answer" property.
                            if (qustionList.get(j).getSurveyFieldType() != null && (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("6") || qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("4"))) {
                                if ((qustionList.get(j).getAnswerOther() == null || qustionList.get(j).getAnswerOther().isEmpty()) && questionDisplay.equalsIgnoreCase("YES")) {
                                    showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), (qustionList.get(j).getAnswerOther() == null || qustionList.get(j).getAnswerOther().isEmpty()) && qustionList.get(j).isOtherSelected() ? "Please enter a value for other in " + qustionList.get(j).getFieldName().toLowerCase() : "Please select a value for " + qustionList.get(j).getFieldName().toLowerCase());
                                    flag = false;
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                } else {
                                    object.addProperty("questionId", qustionList.get(j).getId());
                                    object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                    if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                        object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                    }
                                }
                            } else {

                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Please enter a value for " + qustionList.get(j).getFieldName().toLowerCase());
                                flag = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        } else {
                            if (questionDisplay.equalsIgnoreCase("YES") && qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty()) {
                                // Only shown questions with a non-blank answer are validated. A
                                // false result aborts the whole build just like a missing answer.
                                if (!validateSurveyQuestion(activity, qustionList.get(j))) {
                                    flag = false;
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            if (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("7") && (qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty())) {
                                String urlPattern = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$";

                                if (Pattern.matches(urlPattern, qustionList.get(j).getAnswer().trim())) {

                                    object.addProperty("questionId", qustionList.get(j).getId());
                                    // The untrimmed answer is sent even though the trimmed one was
                                    // matched.
                                    object.addProperty("answer", qustionList.get(j).getAnswer());
                                    object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                    if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                        object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                    }

                                } else {
                                    showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Please enter valid format for " + qustionList.get(j).getFieldName().toLowerCase());

                                    flag = false;
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }

                            } else {
                                object.addProperty("questionId", qustionList.get(j).getId());
                                object.addProperty("answer", qustionList.get(j).getAnswer());
                                object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                    object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                }
                            }
                        }
                    }

                } else {


                    // Hidden or optional questions skip the required checks but are still sent,
                    // with type "5" answers flattened the same way as above.
                    if (qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("5")) {
                        List<String> answerArray = new ArrayList<>();
                        if (qustionList.get(j).getAnswerArray() != null)
                            if (qustionList.get(j).getAnswerArray().size() > 0) {
                                for (int j1 = 0; j1 < qustionList.get(j).getAnswerArray().size(); j1++) {
                                    if (!qustionList.get(j).getAnswerArray().get(j1).trim().equalsIgnoreCase("")) {
                                        // Checkbox answers may carry a "<tempCheckBoxId>~~" prefix; only the text after it is sent
                                        if (qustionList.get(j).getAnswerArray().get(j1).contains(qustionList.get(j).getTempCheckBoxId() + "~~")) {
                                            if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~").length > 1) {
                                                if (qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1] != null) {
                                                    answerArray.add(qustionList.get(j).getAnswerArray().get(j1).split(qustionList.get(j).getTempCheckBoxId() + "~~")[1]);
                                                }
                                            }
                                        } else {
                                            answerArray.add(qustionList.get(j).getAnswerArray().get(j1));
                                        }
                                    }
                                }
                            }
                        object.addProperty("questionId", qustionList.get(j).getId());
                        object.addProperty("answer", TextUtils.join(",", answerArray));
                        object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                        if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                            object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                        }
                    } else {
                        // Even optional answers are validated when the question is shown and the
                        // answer is non-blank.
                        if (questionDisplay.equalsIgnoreCase("YES") && qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty()) {
                            if (!validateSurveyQuestion(activity, qustionList.get(j))) {
                                flag = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        if (qustionList.get(j).getSurveyFieldType() != null && qustionList.get(j).getSurveyFieldType().equalsIgnoreCase("7") && (qustionList.get(j).getAnswer() != null && !qustionList.get(j).getAnswer().trim().isEmpty())) {
                            String urlPattern = "^(https?://)?(www\\.)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$";

                            if (Pattern.matches(urlPattern, qustionList.get(j).getAnswer().trim())) {

                                object.addProperty("questionId", qustionList.get(j).getId());
                                object.addProperty("answer", qustionList.get(j).getAnswer());
                                object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                                if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                    object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                                }

                            } else {
                                showToast((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), "Please enter valid format for " + qustionList.get(j).getFieldName().toLowerCase());
                                flag = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }

                        } else {
                            // If the answer is null here, Gson writes the property as JSON null.
                            object.addProperty("questionId", qustionList.get(j).getId());
                            object.addProperty("answer", qustionList.get(j).getAnswer());
                            object.addProperty("surveyFieldType", qustionList.get(j).getSurveyFieldType());
                            if (qustionList.get(j).getAnswerOther() != null && !qustionList.get(j).getAnswerOther().isEmpty()) {
                                object.addProperty("answerOther", qustionList.get(j).getAnswerOther());
                            }
                        }
                    }
                }
                // Every question that passed is appended, including hidden ones.
                responseArray.add(object);
            }
        }
        bpc.formResponse = responseArray;

        if (flag) {
            return bpc;
        } else {
            return null;
        }

    }

    /**
     * Each match becomes "name~~~id". For example, "hi @{Team Lead:id:ab12}" yields "Team
     * Lead~~~ab12". The name must start with a word character, and the id needs at least two
     * characters. replyText must be non-null because Pattern.matcher rejects null. Text without
     * mentions gives an empty list.
     */
    public ArrayList<String> parseMentionTags(String replyText) {
        ArrayList<String> list = new ArrayList<>();
        // Mention format: @{Display Name:id:userId}, returned as "Display Name~~~userId"
        List<String> tokens;
        Pattern p = Pattern.compile("\\@\\{(\\w+([\\s\\w|^<>\\\\\"/|;:\\-`'.,~!?@#$%^=&*¿§«»ω⊙¤°℃℉€¥£¢¡®©]*)):id:([A-Z|a-z|0-9])\\w+\\}");
        Matcher m = p.matcher(replyText);
        while (m.find()) {
            MatchResult mr = m.toMatchResult();
            System.out.println("Current Matcher: " + mr);
            tokens = Arrays.asList(replyText.substring(m.start(), m.end()).split(":id:"));
            String token1 = "";
            String token2 = "";
            if (tokens.get(0) != null) {
                // replace removes every "@{" in the piece, not only the leading one.
                token1 = tokens.get(0).replace("@{", "");
            }
            if (tokens.get(1) != null) {
                token2 = tokens.get(1).replace("}", "");
            }
            list.add(token1 + "~~~" + token2);

        }
        return list;
    }

    /**
     * Puts the row into its failed state: progress hidden, failed labels and retry controls shown,
     * and retry made clickable again. This reads the context field, so it must be set before the
     * call.
     */
    public void showUploadFailed(String reason, FileListAdapter.FileViewHolder holder, List<UserProfileField> uploadList) {
        holder.retryIcon.setClickable(true);
        holder.retryLayout.setClickable(true);
        if (holder.uploadProgressBar.getVisibility() == View.VISIBLE)
            holder.uploadProgressBar.setVisibility(View.GONE);
        holder.statusText.setTextColor(context.getResources().getColor(R.color.textPrimaryDark1));
        holder.uploadProgressBar.setProgress(0);
        holder.statusText.setText(reason);
        holder.statusDetailText.setText(reason);
        holder.failedLabel.setText(context.getResources().getString(R.string.failed).toUpperCase() + "!");
        holder.failedDetailLabel.setText(context.getResources().getString(R.string.failed).toUpperCase() + "!");
        holder.progressLayout.setVisibility(View.GONE);
        holder.successLayout.setVisibility(View.GONE);
        holder.failedLayout.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.retryLayout.setVisibility(View.VISIBLE);
        holder.retryIcon.setVisibility(View.VISIBLE);
        holder.successIcon.setVisibility(View.GONE);
        // The list entry is marked "failed" only when the adapter position is below the list size.
        if (uploadList != null && uploadList.size() > holder.getAdapterPosition()) {
            uploadList.get(holder.getAdapterPosition()).setUploadStatus("failed");
        }
    }

    // Prefixes the hex alpha for the given opacity to the color after '#'
    public String applyThemeOpacity(String themeOpacityArray, String themeColor) {
        // themeOpacityArray must hold an integer string, or Integer.parseInt throws
        // NumberFormatException. The result is "#" followed by the alpha hex and the color text
        // after the first '#'. An empty themeColor, or one with nothing after a '#', returns "".
        String opacity = "";
        if (!themeColor.equalsIgnoreCase("")) {
            if (themeColor.split("#").length > 1 && themeColor.split("#")[1] != null) {
                opacity = "#" + ColorHelper.getAlphaHex(Integer.parseInt(themeOpacityArray)) + themeColor.split("#")[1];
            }
        }
        System.out.println("Something with theme opacity color - " + opacity);
        return opacity;

    }
}
