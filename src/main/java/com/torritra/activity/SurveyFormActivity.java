/*
 * Builds an editable or read-only form from a survey passed in the intent and sends the answers
 * back to the server. onCreate copies the survey's questions into one list and draws a view group
 * for each question marked to show. The listeners that addQuestion attaches write every change
 * straight into those question objects, so no separate answer store is kept. submit hands the
 * whole list to the helper to check and turn into a request body, adds the survey id and posts it.
 * A 200 reply closes the screen; anything else leaves the form and its answers in place.
 */
package com.torritra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.SurveyList;
import com.torritra.reponsemodels.SurveyQuestionList;

import java.util.ArrayList;
import java.util.List;

/**
 * A survey's form (extra "survey"; "status" UNANSWERED or ANSWERED): each shown question with the
 * input its type asks for (text, long text or a web address; one choice; several choices; a choice
 * question may also take "Other" with a text). Submit checks the answers (required ones given,
 * lengths, numbers, web addresses: GeneralHelper.buildSurveyResponse) and sends them with
 * "submit_survey". An answered survey shows its answers, read only.
 */
public class SurveyFormActivity extends AppCompatActivity {

    /**
     * Reads preferences and shows toasts and error dialogs; submit also uses it to build the
     * request body.
     */
    private GeneralHelper helper;
    private SurveyList survey;
    /**
     * Every question of the survey, shown or hidden; the view listeners edit these objects, and
     * submit passes all of them on.
     */
    private final ArrayList<SurveyQuestionList> questions = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before attaching so that resources resolve in the app's chosen
        // language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(getApplicationContext());
        helper.applyLanguage(this, this);
        setContentView(R.layout.activity_survey_form);
        // The intent must carry this extra, because the code below dereferences it without a null
        // check.
        survey = (SurveyList) getIntent().getSerializableExtra("survey");
        // Any other status, including a missing one, leaves the form editable.
        boolean answered = "ANSWERED".equalsIgnoreCase(getIntent().getStringExtra("status"));
        // Color.parseColor throws IllegalArgumentException unless the stored value is a colour
        // string such as "#1E88E5".
        int themeColor = Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(survey.getName());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        LinearLayout form = findViewById(R.id.linQuestions);
        // A survey with a null question list gives an empty form with only the submit button.
        if (survey.getQuestions() != null) {
            questions.addAll(survey.getQuestions());
        }
        for (SurveyQuestionList question : questions) {
            // Questions not marked YES get no views, but they stay in questions and still reach
            // buildSurveyResponse.
            if ("YES".equalsIgnoreCase(question.getIsShow())) {
                addQuestion(form, question, !answered);
            }
        }
        Button submit = findViewById(R.id.btnSubmitSurvey);
        submit.setBackgroundColor(themeColor);
        // An answered survey is read only: its inputs are disabled and it cannot be sent again.
        submit.setVisibility(answered ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(v -> submit());
    }

    private void addQuestion(LinearLayout form, SurveyQuestionList question, boolean editable) {
        TextView label = new TextView(this);
        // Required questions get a trailing star, so "Email" becomes "Email *".
        label.setText(question.getFieldName() + ("YES".equalsIgnoreCase(question.getIsRequired()) ? " *" : ""));
        label.setTextColor(getResources().getColor(R.color.textPrimary));
        label.setPadding(0, 24, 0, 8);
        form.addView(label);

        // A null type becomes "", which falls into the plain text branch below.
        String type = question.getSurveyFieldType() == null ? "" : question.getSurveyFieldType();
        // Every type other than 4, 5 and 6, including unknown ones, gets a single text field.
        if (!type.equals("4") && !type.equals("5") && !type.equals("6")) {
            EditText input = new EditText(this);
            // The saved answer is filled in before the watcher is attached, so loading it does not
            // write it back.
            input.setText(question.getAnswer());
            input.setEnabled(editable);
            // The number keyboard applies only when isNumber is exactly 1; null properties or a
            // null flag mean plain text.
            boolean number = question.getProperties() != null && question.getProperties().getIsNumber() != null && question.getProperties().getIsNumber() == 1;
            // Type 2 and type 7 take precedence over the number flag, so the flag only affects the
            // remaining text types.
            input.setInputType(type.equals("2") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    : type.equals("7") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                    : number ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
            input.addTextChangedListener(new Watcher(question::setAnswer));
            form.addView(input);
            return;
        }
        List<String> options = new ArrayList<>();
        if (question.getOptions() != null) {
            options.addAll(question.getOptions());
        }
        // Only a YES here adds an Other choice; a saved other answer is still shown in the text
        // field without it.
        boolean other = "YES".equalsIgnoreCase(question.getIsOther());
        EditText otherText = new EditText(this);
        otherText.setHint(R.string.survey_other);
        otherText.setText(question.getAnswerOther());
        // The Other field starts visible only for a non-empty saved other answer, and that same
        // visibility decides below whether the Other choice starts checked.
        otherText.setVisibility(question.getAnswerOther() != null && !question.getAnswerOther().isEmpty() ? View.VISIBLE : View.GONE);
        otherText.setEnabled(editable);
        // setText("") elsewhere passes through this watcher, so clearing the field also clears
        // answerOther.
        otherText.addTextChangedListener(new Watcher(question::setAnswerOther));

        if (type.equals("4") || type.equals("6")) {
            RadioGroup group = new RadioGroup(this);
            for (String option : options) {
                RadioButton button = new RadioButton(this);
                button.setText(option);
                button.setEnabled(editable);
                group.addView(button);
                // The button joins the group before it is checked so the group can keep one
                // choice, and the listener is attached afterwards so the initial check does not
                // clear the Other field.
                button.setChecked(option.equals(question.getAnswer()));
                button.setOnCheckedChangeListener((b, checked) -> {
                    // Only a newly checked button acts; the button the group unchecks reports
                    // false and is ignored.
                    if (checked) {
                        question.setAnswer(option);
                        question.setOtherSelected(false);
                        otherText.setText("");
                        otherText.setVisibility(View.GONE);
                    }
                });
            }
            if (other) {
                RadioButton button = new RadioButton(this);
                button.setText(R.string.survey_other);
                button.setEnabled(editable);
                group.addView(button);
                button.setChecked(otherText.getVisibility() == View.VISIBLE);
                button.setOnCheckedChangeListener((b, checked) -> {
                    if (checked) {
                        // Picking Other empties the choice answer but keeps any text already typed
                        // in the Other field.
                        question.setAnswer("");
                        question.setOtherSelected(true);
                        otherText.setVisibility(View.VISIBLE);
                    }
                });
            }
            form.addView(group);
        } else {
            List<String> chosen = new ArrayList<>();
            if (question.getAnswerArray() != null) {
                chosen.addAll(question.getAnswerArray());
            }
            // The question gets this list, and it is the same list that each box's listener edits.
            question.setAnswerArray(chosen);
            for (String option : options) {
                CheckBox box = new CheckBox(this);
                box.setText(option);
                box.setEnabled(editable);
                box.setChecked(chosen.contains(option));
                box.setOnCheckedChangeListener((b, checked) -> {
                    // Removing before adding keeps an option from being listed twice; with [A, B],
                    // unchecking A then checking it gives [B, A].
                    chosen.remove(option);
                    if (checked) {
                        chosen.add(option);
                    }
                });
                form.addView(box);
            }
            if (other) {
                CheckBox box = new CheckBox(this);
                box.setText(R.string.survey_other);
                box.setEnabled(editable);
                box.setChecked(otherText.getVisibility() == View.VISIBLE);
                box.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> {
                    question.setOtherSelected(checked);
                    otherText.setVisibility(checked ? View.VISIBLE : View.GONE);
                    // Unchecking Other empties the field, and through its watcher also
                    // answerOther.
                    if (!checked) {
                        otherText.setText("");
                    }
                });
                form.addView(box);
            }
        }
        // The Other field goes below all the options for both choice kinds, and is added even when
        // no Other choice exists.
        form.addView(otherText);
    }

    private void submit() {
        LoadingDialog dialog = new LoadingDialog(this, false);
        dialog.show();
        // A null body means the answers failed the checks, and nothing is sent.
        BodyParameterClass body = helper.buildSurveyResponse(this, questions, dialog);
        if (body == null) {
            return;
        }
        // The survey id is added after the answers are built, on the returned body.
        body.survey_id = survey.getId();
        ApiClient2.getInstance(getApplicationContext()).refreshEvent(this, "submit_survey", body, new ApiCallback() {
            @Override
            public void onSuccess(MainResponse response) {
                dialog.dismiss();
                // Only status 200 counts as success; a null status shows the error dialog with the
                // text "null".
                if (response.getStatus() != null && response.getStatus() == 200) {
                    helper.showToast(null, response.getMessage());
                    finish();
                } else {
                    helper.showErrorDialog(SurveyFormActivity.this, SurveyFormActivity.this, "" + response.getStatus(), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // The activity stays open on error, so the typed answers are kept for another try.
                dialog.dismiss();
                helper.showToast(null, message);
            }
        });
    }

    /** Hands each change of a text field to the question. */
    private static class Watcher implements TextWatcher {
        private final java.util.function.Consumer<String> answer;

        Watcher(java.util.function.Consumer<String> answer) {
            this.answer = answer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the field's full current text, not just the changed part, so the question
            // always holds the whole value.
            answer.accept(s.toString());
        }
    }
}
