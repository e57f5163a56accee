/*
 * Shows one quiz question: a numbered statement, an image and four radio options, plus the user's
 * and correct answers once revealed. newInstance packs the position, the Questions object and any
 * saved answer into arguments, which onCreateView reads before filling the views. A choice is
 * stored as the chosen option's text in selectedAnswer. showAnswer compares that text with the
 * question's answer and locks the options. onResume re-checks the radio button whose text matches
 * selectedAnswer and reveals again if the page was answered, so a rebuilt view keeps its choice
 * and reveal.
 */
package com.fenvovel;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

@SuppressLint("ValidFragment")
public class QuestionFragment extends androidx.fragment.app.Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * selectedAnswer holds the option text, not a button id; null means nothing has been chosen
     * yet.
     */
    public String statement, selectedAnswer = null;
    ImageView imageView;
    TextView questionView, correctAnswerView, userAnswerView;
    int position;
    Questions question;
    RadioGroup optionsGroup;
    RadioButton option1Button, option2Button, option3Button, option4Button;
    private androidx.cardview.widget.CardView cardView;
    String savedAnswer;
    /**
     * answered makes onResume reveal again; imageLoaded decides whether tapping the image opens
     * the viewer.
     */
    boolean answered = false, imageLoaded = false;


    /**
     * savedAnswer may be null for an unanswered question; a non-null value makes the page open
     * already revealed.
     */
    public static QuestionFragment newInstance(int position, Questions question, String savedAnswer) {
        Bundle bundle = new Bundle();
        bundle.putInt("Position", position);
        bundle.putSerializable("Question", question);
        bundle.putString("UserSavedAnswer", savedAnswer);
        QuestionFragment questionFragment = new QuestionFragment();
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the radio check from the stored text. check fires onCheckedChanged, which
        // stores the same text again.
        if (getSelectedOptionId() != -1) optionsGroup.check(getSelectedOptionId());
        if (answered) showAnswer(answered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the text setup below, which reads question, position and statement.
        readArguments(getArguments());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_test_question_item_layout, container, false);
        questionView = view.findViewById(R.id.questions);
        optionsGroup = view.findViewById(R.id.radioGroup);
        option1Button = view.findViewById(R.id.option1);
        option2Button = view.findViewById(R.id.option2);
        option3Button = view.findViewById(R.id.option3);
        option4Button = view.findViewById(R.id.option4);

        // Numbering is 1-based, so position 0 shows "1). "; an empty statement is replaced by
        // "Identify the sign", as readArguments already replaced a missing one.
        questionView.setText((position + 1) + "). " + (statement.equals("") ?
                "Identify the sign" :
                statement));
        option1Button.setText(question.getOptions().getOption1());
        option2Button.setText(question.getOptions().getOption2());
        option3Button.setText(question.getOptions().getOption3());
        option4Button.setText(question.getOptions().getOption4());


        optionsGroup.setOnCheckedChangeListener(this);
        correctAnswerView = view.findViewById(R.id.correctAnswer);
        userAnswerView = view.findViewById(R.id.userAnswer);
        imageView = view.findViewById(R.id.image);

        // Placeholder and error use the same drawable. The listener returns false in both cases,
        // so Glide still displays the result and the listener only records whether the real image
        // arrived. SIZE_ORIGINAL loads the image at full size.
        Glide.with(getActivity())
                .load(question.getQuestion().getImage())
                .error(R.drawable.images)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageLoaded = true;
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageLoaded = false;
                        return false;
                    }
                })
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.images)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the placeholder or error image is shown, so the viewer opens
                // only for an image that actually loaded.
                if (imageLoaded) {
                    ImageViewer imageViewer = new ImageViewer();
                    imageViewer.setImageUrl(question.getQuestion().getImage());
                    imageViewer.show(getActivity().getSupportFragmentManager(), imageViewer.getTag());
                }
            }
        });
        cardView = view.findViewById(R.id.cardView);

        // A saved answer becomes the current selection and is revealed at once; showAnswer(true)
        // also sets answered, so onResume reveals again.
        if (savedAnswer != null) {
            selectedAnswer = savedAnswer;
            showAnswer(true);
        }
        return view;
    }


    /**
     * Returns the chosen option's text, or null if none was chosen.
     */
    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            question = (Questions) bundle.getSerializable("Question");
            position = bundle.getInt("Position");
            savedAnswer = bundle.getString("UserSavedAnswer");
            // This fallback applies to null; the header text also falls back on an empty string.
            statement = question.getQuestion().getStatement() == null ? "Identify the sign" : question.getQuestion().getStatement();
        }
    }

    public void showAnswer(boolean show) {
        // Every call reveals and locks regardless of show; the flag only decides whether onResume
        // reveals again.
        answered = show;
        // Activated only on an exact text match: with the answer "Stop", a selection of "Stop"
        // activates the view, while any other text or no selection clears it.
        if (selectedAnswer != null && selectedAnswer.equals(question.getAnswer()))
            userAnswerView.setActivated(true);
        else userAnswerView.setActivated(false);
        userAnswerView.setVisibility(View.VISIBLE);
        correctAnswerView.setVisibility(View.VISIBLE);
        correctAnswerView.setActivated(true);
        // A null selection is shown as "Not selected".
        String userChoice = (selectedAnswer != null) ? selectedAnswer : "Not selected";
        userAnswerView.setText("Your answer: " + userChoice);
        correctAnswerView.setText("Correct answer: " + question.getAnswer());
        // Locks every option so the choice cannot change after the reveal.
        option1Button.setClickable(false);
        option2Button.setClickable(false);
        option3Button.setClickable(false);
        option4Button.setClickable(false);

    }

    /**
     * Finds the button by its text, checking options 1 to 4 in order, so if two options share a
     * text the first wins. For example, selectedAnswer "B" with option2 showing "B" returns
     * option2Button's id. A null selection, or text matching no option, returns -1.
     */
    public int getSelectedOptionId() {
        if (selectedAnswer != null) {
            RadioButton radioButton;
            if (selectedAnswer.equals(option1Button.getText().toString())) {
                radioButton = option1Button;
            } else if (selectedAnswer.equals(option2Button.getText().toString())) {
                radioButton = option2Button;
            } else if (selectedAnswer.equals(option3Button.getText().toString())) {
                radioButton = option3Button;
            } else if (selectedAnswer.equals(option4Button.getText().toString())) {
                radioButton = option4Button;
            } else return -1;
            return radioButton.getId();
        } else return -1;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the checked button through the group rather than using checkedId, and stores
        // its label as the answer.
        RadioButton radioButton = optionsGroup.findViewById(optionsGroup.getCheckedRadioButtonId());
        selectedAnswer = radioButton.getText().toString();
    }
}
