/*
 * Shows a survey's entry screen. It fetches the survey by the id and host given in its arguments
 * through GetSurveyTask, shows the title, notes and an anonymous checkbox, and on Enter passes the
 * Pesquisa, with its anonimo flag set, to the listener. The fetched SurveyResponse is kept in
 * selectedPesquisa, so a view rebuilt on the same instance shows it again without fetching. The
 * checkbox cannot be toggled once any question already has saved answers.
 */
package com.velsatro.vmobile.ui.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatro.vmobile.R;
import com.velsatro.vmobile.api.task.TaskResponse;
import com.velsatro.vmobile.api.task.TaskResult;
import com.velsatro.vmobile.api.task.survey.GetSurveyTask;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;
import com.velsatro.vmobile.ui.ActivityBase;
import com.velsatro.vmobile.util.Util;

import java.util.Observable;

/**
 * Exibe fragment inicial com descrição da pesquisa para entrada
 * 
 */
public class SurveyStart extends FragmentBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Receives the chosen Pesquisa when the user enters the survey.
	 */
	public interface SurveyStartListener {
		void onEnterClick(SurveyResponse.Pesquisa pesquisa);
		void setSelectedPesquisa(SurveyResponse.Pesquisa selectedPesquisa);
	}
	
	/**
	 * Argument keys read back in onCreateView.
	 */
	public static final String PARAM_SURVEY_ID="PARAM_SURVEY_ID";
	public static final String PARAM_SURVEY_HOST="PARAM_SURVEY_HOST";
	private SurveyStartListener listener;
	
	/**
	 * Stays null until a fetch succeeds. It is read by the Enter path and by
	 * existsQuestionariesResponses.
	 */
	private SurveyResponse selectedPesquisa;
	
    private TextView textViewDescription;
    private TextView textViewSubtitle;
    private TextView checkboxDescription;
    private TextView textViewErrorDescription;
    private Button btnEnter;
    private CheckBox checkBoxAnon;
    private Button btnBack;

    /**
     * Unlike the listener, the id and host go into the Bundle and survive recreation; the listener
     * is recovered from the activity in onCreateView.
     */
    public static Fragment newInstance(Context context,String surveyId, String surveyHost, SurveyStartListener listener) {
        final Bundle args = new Bundle();
        args.putString(PARAM_SURVEY_ID, surveyId );
        args.putString(PARAM_SURVEY_HOST, surveyHost);
        
        SurveyStart fragment = (SurveyStart)Fragment.instantiate(context, SurveyStart.class.getName(), args);
        fragment.listener = listener;
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.survey_start, container, false);
        // A fragment that the system recreates has no listener but its host.
        if (listener == null) listener = (SurveyStartListener) getActivity();

        v.findViewById(R.id.survey_btn_back).setOnClickListener(this);
        textViewSubtitle = (TextView)v.findViewById(R.id.survey_subtitle);
        textViewDescription = (TextView)v.findViewById(R.id.survey_description);
        textViewErrorDescription = (TextView)v.findViewById(R.id.survey_error_description);
        checkboxDescription = (TextView)v.findViewById(R.id.checkbox_description);
        checkBoxAnon = (CheckBox)v.findViewById(R.id.checkBox_anon);
        btnEnter = (Button)v.findViewById(R.id.survey_btn_enter);
        btnBack = (Button)v.findViewById(R.id.survey_btn_back);

        btnBack.getBackground().setColorFilter(getActivity().getResources().getColor(R.color.default_navbar_textcolor),PorterDuff.Mode.SRC_IN);
        
        btnEnter.setOnClickListener(this);
        
        // Everything except Back starts hidden until showSurvey, or the error text, reveals it.
        textViewSubtitle.setVisibility(View.INVISIBLE);
        textViewDescription.setVisibility(View.INVISIBLE);
        textViewErrorDescription.setVisibility(View.INVISIBLE);
        checkboxDescription.setVisibility(View.INVISIBLE);
        checkBoxAnon.setVisibility(View.INVISIBLE);
        btnEnter.setVisibility(View.INVISIBLE);
        
        checkBoxAnon.getBackground().setColorFilter(getActivity().getResources().getColor(R.color.default_navbar_color),PorterDuff.Mode.SRC_IN);
        
        checkBoxAnon.setOnCheckedChangeListener(this);
        
        String surveyId = getArguments().getString(PARAM_SURVEY_ID);
        String surveyHost = getArguments().getString(PARAM_SURVEY_HOST);
        
        // A reused instance keeps the fetched survey, so only a fresh one fetches.
        if (this.selectedPesquisa == null)
        	getSurvey(surveyId,surveyHost);
        else 
        	showSurvey(this.selectedPesquisa);	
        
        
        return v;
    }

    
    private void btnBackClick() {
    	getActivity().finish();
    }
    
    /**
     * Shows a progress dialog and runs GetSurveyTask with the id and host. On success the survey
     * is shown and stored; on failure the server's error text is shown. A null transfer object
     * only hides the dialog, leaving just Back usable.
     */
    private void getSurvey(final String surveyId, final String surveyHost) {
    	
    	((ActivityBase)getActivity()).showProgressDialog(getString(R.string.app_name), getString(R.string.wait), null);
    	
    	GetSurveyTask task = new GetSurveyTask(new TaskResult() {
			@Override
			public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
				// The screen was left before the survey came back.
				if (getActivity() == null) return;
				
				((ActivityBase)getActivity()).hideProgressDialog();
				
				if (taskResponse.getTo() != null) {
					final SurveyResponse itemFetched=(SurveyResponse) taskResponse.getTo();
				
					if (itemFetched.isSuccess()) {
						showSurvey(itemFetched);
						SurveyStart.this.selectedPesquisa = itemFetched;
					} else {
						textViewErrorDescription.setText(itemFetched.getError());
						textViewErrorDescription.setVisibility(View.VISIBLE);
						// Falls back to a fixed log message when the error text is null.
						Log.e("SURVEY",itemFetched.getError() != null ? itemFetched.getError() : "Não foi possível carregar a pesquisa.");
					}
				}
				
			}
		});
    	
    	task.execute(new String[] { surveyId, surveyHost } );
    	
    }
    
    /**
     * Reveals the loaded survey. The checkbox and its caption appear only when the survey permits
     * anonymity, and the description is hidden when Util.isNull reports the observation as null.
     */
    private void showSurvey(SurveyResponse response) {
    	textViewSubtitle.setVisibility(View.VISIBLE);
        textViewDescription.setVisibility(View.VISIBLE);
        textViewErrorDescription.setVisibility(View.INVISIBLE);
        
        if (response.getPesquisa().getPermiteAnonimo()) {
        	checkBoxAnon.setVisibility(View.VISIBLE);
        	checkboxDescription.setVisibility(View.VISIBLE);
        }
        
        btnEnter.setVisibility(View.VISIBLE);
    	// Showing the survey's own choice is no toggle of the user's, so onCheckedChanged is not
    	// fired for it.
    	checkBoxAnon.setOnCheckedChangeListener(null);
    	checkBoxAnon.setChecked(response.getPesquisa().getAnonimo());
    	checkBoxAnon.setOnCheckedChangeListener(this);
        textViewSubtitle.setText(response.getPesquisa().getDescricao());
    	if (!Util.isNull(response.getPesquisa().getObservacao())) 
    		textViewDescription.setText(response.getPesquisa().getObservacao());
    	else 
    		textViewDescription.setVisibility(View.INVISIBLE);
    }


    /**
     * Back leaves the whole activity, the same as the Back button.
     */
    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.survey_btn_back:
            	btnBackClick();
                break;
            case R.id.survey_btn_enter:
            	// When checked, a confirmation warns that going anonymous cannot be undone. The
            	// cancel label unchecks the box, and the OK label marks the Pesquisa anonymous and
            	// enters.
            	if (checkBoxAnon.isChecked()) {
            		((ActivityBase)getActivity()).showConfirmation("Pesquisa", "Se marcar a opção \"anônimo\" não será possível voltar ao questionário posteriormente. Deseja proseguir ? ", getString(R.string.cancel), new Runnable() {
                		@Override
                		public void run() {
                			checkBoxAnon.setChecked(false);
                		}
                	}, getString(R.string.ok), new Runnable() {
                		@Override
                		public void run() {
                			SurveyStart.this.selectedPesquisa.getPesquisa().setAnonimo(true);
                			listener.onEnterClick(SurveyStart.this.selectedPesquisa.getPesquisa());	
                		}
                	});
            	} else {
            		// When unchecked, anonimo is cleared explicitly, overriding whatever the
            		// survey was loaded with.
            		this.selectedPesquisa.getPesquisa().setAnonimo(false);
            		listener.onEnterClick(this.selectedPesquisa.getPesquisa());	
            	}
                break;
            }
    }

	@Override
	public void update(Observable observable, Object data) {
		
	}

	/**
	 * Once saved answers exist, any toggle is reverted with a toast.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (existsQuestionariesResponses()) {
			Toast.makeText(getActivity(), R.string.survey_valid_anonymous_change, Toast.LENGTH_SHORT).show();
			checkBoxAnon.setChecked(!isChecked);
		}
	}

	/**
	 * Returns true as soon as any question in any questionnaire has a non-empty
	 * getWSSavedRespostas list, and false before the survey is loaded.
	 */
	private boolean existsQuestionariesResponses() {
		boolean exists = false;
		
		if (this.selectedPesquisa == null)
			return exists;
			
        for (SurveyResponse.Questionario questionario : this.selectedPesquisa.getPesquisa().getQuestionarios()) {
        	for (SurveyResponse.Questao questao : questionario.getQuestoes()) {
        		exists = questao.getWSSavedRespostas() != null && questao.getWSSavedRespostas().size() > 0;
        		if (exists) return true;
        	}
        }
		
		return exists;
	}
}
