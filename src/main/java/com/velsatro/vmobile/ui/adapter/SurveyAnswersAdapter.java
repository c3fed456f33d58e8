/*
 * Builds one list row per question of a survey questionario and writes each answer straight back
 * into the question objects. A question of type U gets radio buttons and keeps one chosen option,
 * type V gets check boxes with any number chosen, type A gets a text field, and any other type
 * shows only its description. A chosen option holds Boolean.TRUE and an unchosen one null, and
 * empty text is stored as null, so in this code a non-null value marks an answer.
 */
package com.velsatro.vmobile.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velsatro.vmobile.R;
import com.velsatro.vmobile.api.to.survey.SetSurveyAnswerRequest;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;
import com.velsatro.vmobile.ui.widget.CustomListView;

import java.util.List;

/**
 * A row per question of the request's questionario; the answers are written into the request.
 */
public class SurveyAnswersAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The questions read from the request; answers are set on these same objects.
     */
    private final List<SurveyResponse.Questao> questoes;

    public SurveyAnswersAdapter(Context context, SetSurveyAnswerRequest request, CustomListView listView) {
        this.context = context;
        this.questoes = request.getQuestionario().getQuestoes();
    }

    @Override
    public int getCount() {
        return questoes.size();
    }

    @Override
    public Object getItem(int position) {
        return questoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call, so after notifyDataSetChanged each control is
        // rebuilt from the stored answers.
        View row = LayoutInflater.from(context).inflate(R.layout.survey_answers_row, parent, false);
        // Required questions show their description with " *" appended, e.g. "Name" becomes "Name
        // *".
        final SurveyResponse.Questao questao = questoes.get(position);
        ((TextView) row.findViewById(R.id.survey_question_description)).setText(questao.getObrigatoria() ? questao.getDescricao() + " *" : questao.getDescricao());
        LinearLayout options = (LinearLayout) row.findViewById(R.id.survey_question_options);

        if (questao.getTipo().equals("U")) {
            for (final SurveyResponse.OpcaoQuestao opcao : questao.getOpcaos()) {
                RadioButton radio = new RadioButton(context);
                radio.setText(opcao.getDescricao());
                // The radios share no group, so their checked state comes only from the model.
                radio.setChecked(opcao.getResposta() != null);
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every option before setting this one keeps a single choice:
                        // with B chosen, tapping A leaves A true and B null, and the redraw
                        // unchecks B's radio.
                        for (SurveyResponse.OpcaoQuestao other : questao.getOpcaos()) other.setResposta(null);
                        opcao.setResposta(true);
                        notifyDataSetChanged();
                    }
                });
                options.addView(radio);
            }
        } else if (questao.getTipo().equals("V")) {
            for (final SurveyResponse.OpcaoQuestao opcao : questao.getOpcaos()) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(opcao.getDescricao());
                // Checked state is set before the listener is added, so building the row writes
                // nothing back into the model.
                checkBox.setChecked(opcao.getResposta() != null);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        opcao.setResposta(isChecked ? Boolean.TRUE : null);
                    }
                });
                options.addView(checkBox);
            }
        } else if (questao.getTipo().equals("A")) {
            EditText text = new EditText(context);
            // Text is set before the watcher is added, and no redraw follows an edit, since a
            // redraw would replace the field while it is typed in.
            text.setText(questao.getResposta());
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    questao.setResposta(s.length() > 0 ? s.toString() : null);
                }
            });
            options.addView(text);
        }
        return row;
    }
}
