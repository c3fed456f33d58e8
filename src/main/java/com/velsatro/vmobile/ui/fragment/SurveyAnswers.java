/*
 * Walks the user through one questionnaire, one page per avaliado (or a single page when there are
 * none), saving each page through SetSurveyTask and finally handing every collected answer to the
 * listener as JSON rows. newInstance must set the listener, questionnaire, host and isLast before
 * onCreateView runs, because these are plain fields and are not kept in the arguments. answers
 * holds one SetSurveyAnswerRequest per page visited, created on demand by addAnswer.
 * answerCurrentIndex picks the page that the adapter shows, that checkAllAnswersFilled checks and
 * that saveSurvey sends. The Prev and Next buttons move the index, and the last page triggers a
 * final save and then onDone.
 */
package com.velsatro.vmobile.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.api.task.TaskResponse;
import com.velsatro.vmobile.api.task.TaskResult;
import com.velsatro.vmobile.api.task.survey.SetSurveyTask;
import com.velsatro.vmobile.api.to.survey.SetSurveyAnswerRequest;
import com.velsatro.vmobile.api.to.survey.SetSurveyResponse;
import com.velsatro.vmobile.api.to.survey.SurveyResponse;
import com.velsatro.vmobile.ui.ActivityBase;
import com.velsatro.vmobile.ui.adapter.SurveyAnswersAdapter;
import com.velsatro.vmobile.ui.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Exibe fragment com conteúdo do questionário
 * 
 */
public class SurveyAnswers extends FragmentBase implements View.OnClickListener {
	
	/**
	 * Implemented by the host. isSurveyAnon sets the anonymous flag on each new page's request,
	 * and onDone receives the rows from getJSONRespostas once the final save has been reported.
	 */
	public interface SurveyAnswersListener {
		void onDone(List<JsonObject> respostas);
		Boolean isSurveyAnon();
	}
	
	/**
	 * Used only as a local callback in nextButtonTouched, where true advances one page.
	 */
	public interface SurveyListener {
		void onConfirm(Boolean shouldChange);
	}
	
	/**
	 * One entry per page visited so far, in page order, so entry i pairs with
	 * getAvaliados().get(i).
	 */
	private List<SetSurveyAnswerRequest> answers;
	/**
	 * Reset to 0 in onCreateView, and moved by one step per Prev or Next.
	 */
	private Integer answerCurrentIndex; 

	private SurveyAnswersListener listener;
	private SurveyResponse.Questionario selectedQuestionario;
	private String surveyHost;
	
	private TextView quetionaryNameTextView;
	private TextView avaliadoNameTextView;
	
	private TextView avalidosCountTextView;
    
    private CustomListView answersListView;
    private Button btnPrevious;
    private Button btnNext;
    
    /**
     * Sent to SetSurveyTask as the third string of every save.
     */
    private boolean isLast;
    
    /**
     * Created lazily, so callers never see null.
     */
    public List<SetSurveyAnswerRequest> getAnswers() {
    	if (answers ==null) 
    		answers = new ArrayList<SetSurveyAnswerRequest>();
		return answers;
	}

	public void setAnswers(List<SetSurveyAnswerRequest> answers) {
		this.answers = answers;
	}	
	
    public Integer getAnswerCurrentIndex() {
		return answerCurrentIndex;
	}
	
	public void setAnswerCurrentIndex(Integer answerCurrentIndex) {
		this.answerCurrentIndex = answerCurrentIndex;
	}
	
	
    /**
     * Makes sure a request exists at newElement. If the list already has more than newElement
     * entries, the existing one and its answers are kept; for example, going back from page 2 to
     * page 1 and forward again reuses answers.get(2). Otherwise a new request is appended, which
     * lands at newElement because pages only advance one at a time.
     */
    private void addAnswer(Integer newElement) {
    	SetSurveyAnswerRequest ciclo = null;
        Integer cCount = getAnswers().size();
        if (cCount >= (newElement+1)) ciclo = getAnswers().get(newElement);
        if (ciclo == null) {
        	SurveyResponse.Inscricao _avaliado = null;
            if ((selectedQuestionario.getAvaliados() != null)
                    && (selectedQuestionario.getAvaliados().size() > 0)) {
                // A non-empty avaliados list is indexed by page number, so newElement must be
                // below its size.
                _avaliado = selectedQuestionario.getAvaliados().get(newElement);
            }
            SetSurveyAnswerRequest r = new SetSurveyAnswerRequest();
            r.setAvaliado(_avaliado);
            r.setAnonimo(listener.isSurveyAnon());
            r.setQuestionario(selectedQuestionario.copyWithAvaliado(_avaliado != null ? _avaliado.getCodObjetoAvaliado() : null));
            getAnswers().add(r);
        }
    }
    
    /**
     * The listener, questionnaire, host and isLast go into fields and not into the empty Bundle,
     * so a fragment the system recreates from its arguments has them null.
     */
    public static Fragment newInstance(Context context, SurveyResponse.Questionario questionario, String host, SurveyAnswersListener listener, boolean isLast) {
        Bundle b = new Bundle();

       	SurveyAnswers fragment = (SurveyAnswers)Fragment.instantiate(context, SurveyAnswers.class.getName(), b);

       	fragment.listener = listener;
       	fragment.selectedQuestionario = questionario;
       	fragment.surveyHost = host;
       	fragment.isLast = isLast;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.survey_answers, container, false);
  
        quetionaryNameTextView = (TextView)v.findViewById(R.id.survey_answers_title);
        avaliadoNameTextView = (TextView)v.findViewById(R.id.survey_answer_avaliado_name);
        answersListView = (CustomListView)v.findViewById(R.id.survey_answers_list);
        btnPrevious = (Button)v.findViewById(R.id.survey_btn_prev);
        avalidosCountTextView = (TextView)v.findViewById(R.id.avaliados_count_description);
        
        btnNext = (Button)v.findViewById(R.id.survey_btn_next);

        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        
        // Each view creation starts on the first page. addAnswer then reuses answers.get(0) if it
        // is already there.
        this.answerCurrentIndex = 0;
        
        addAnswer(this.answerCurrentIndex);
        
        
        
        setCorrectPreviousButtonTitle();
        setCorrectNextButtonTitle();
        
        quetionaryNameTextView.setText(this.selectedQuestionario.getDescricao());
        
        // The subject name and counter are hidden when there are no avaliados or the type code is
        // G. The match ignores case, so g also matches.
        if (this.selectedQuestionario.getAvaliados().size() == 0 || this.selectedQuestionario.getTipoObjetoAvaliado().equalsIgnoreCase("G")) 
        {
        	avaliadoNameTextView.setVisibility(View.GONE);
        	avalidosCountTextView.setVisibility(View.INVISIBLE);
        }
        
        this.answersListView.setAdapter(new SurveyAnswersAdapter(getActivity(), this.answers.get(this.answerCurrentIndex), this.answersListView));
        return v;
    }
    
    
    /**
     * Despite the name, this toggles visibility: Prev is hidden on the first page or when there
     * are no avaliados. It also writes the counter; for example, index 1 with 3 avaliados gives "2
     * de 3".
     */
    void setCorrectPreviousButtonTitle() 
    {
    	if (this.selectedQuestionario.getAvaliados().size() > 0) {
	        if (this.answerCurrentIndex == 0)
	        	btnPrevious.setVisibility(View.INVISIBLE); 
	        else 
	        	btnPrevious.setVisibility(View.VISIBLE); 
    	} 
    	else 
    	{
    		btnPrevious.setVisibility(View.INVISIBLE);
    	}
    	
    	avalidosCountTextView.setText(String.format("%d de %d", this.answerCurrentIndex +1, this.selectedQuestionario.getAvaliados().size()));
    }
    
    /**
     * The label is Concluir on the last page (index size-1, e.g. 2 of 3) or when there are no
     * avaliados, and Próximo otherwise. With avaliados, it also shows the current subject's name
     * with the toptobottom animation and scrolls the list back to the top.
     */
    void setCorrectNextButtonTitle() {
    	if (this.selectedQuestionario.getAvaliados().size() > 0) {
	    	if (this.answerCurrentIndex == (this.selectedQuestionario.getAvaliados().size()-1))
	    		btnNext.setText("Concluir");
	        else 
	        	btnNext.setText("Próximo");
	        
	        avaliadoNameTextView.setText(this.selectedQuestionario.getAvaliados().get(this.answerCurrentIndex).getDescricaoObjetoAvaliado());
            Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.toptobottom);
            avaliadoNameTextView.startAnimation(animation);
            answersListView.smoothScrollToPosition(0);
    	} 
    	else 
    	{
    		btnNext.setText("Concluir"); 
    	}
    }

    /**
     * The page being left is saved without waiting for or checking the result. saveSurvey reads
     * answerCurrentIndex before the decrement, so it sends the page being left. There is no lower
     * bound check here because Prev is invisible on page 0.
     */
    void previousButtonTouched() {
    	saveSurvey(new SaveSurveyListener() {
			@Override
			public void onComplete(Boolean success) {
				
			}
		});
		
    	this.answerCurrentIndex--;
        setCorrectPreviousButtonTitle();
        setCorrectNextButtonTitle();
        
        // answers already holds this earlier page, so no addAnswer call is needed.
        this.answersListView.setAdapter(new SurveyAnswersAdapter(getActivity(), this.getAnswers().get(this.getAnswerCurrentIndex()), this.answersListView));
    }
    
    /**
     * Flattens every page into rows. For types V and U, one row is added per option with a
     * non-null resposta, so a question with two chosen options gives two rows, each pointing at
     * its question and option by $ref. For type A, one row carries the open text. Unanswered
     * questions and other types add nothing, and CodObjetoAvaliado is null on pages without an
     * avaliado.
     */
    private List<JsonObject> getJSONRespostas() {
    	
    	List<JsonObject> list = new ArrayList<JsonObject>();
    	
    	for (SetSurveyAnswerRequest a : answers) {
			for (SurveyResponse.Questao q : a.getQuestionario().getQuestoes()) {
				if (q.getTipo().equals("V") 
						|| q.getTipo().equals("U")
						) 
				{
					if (q.getOpcaos() != null) {
						for (SurveyResponse.OpcaoQuestao o : q.getOpcaos()) {
							if (o.getResposta() != null) {
								JsonObject row = new JsonObject();
								
								row.addProperty("IdQuestao", q.getIdQuestao());
								row.addProperty("CodObjetoAvaliado", a.getAvaliado() != null ? a.getAvaliado().getCodObjetoAvaliado() : null);
								
								JsonObject rQuestao = new JsonObject();
								rQuestao.addProperty("$ref", q.getIdRef());
								row.add("Questao", rQuestao);
								
								JsonObject rOpcao = new JsonObject();
								rOpcao.addProperty("$ref", o.getIdRef());
								row.add("Opcao", rOpcao);
								list.add(row);
							}
						}
					} 
				} else if (q.getTipo().equals("A")) {
					if (q.getResposta() != null) {
						JsonObject row = new JsonObject();
						
						row.addProperty("IdQuestao", q.getIdQuestao());
						row.addProperty("RespostaAberta", q.getResposta());
						row.addProperty("CodObjetoAvaliado", a.getAvaliado() != null ? a.getAvaliado().getCodObjetoAvaliado() : null);
						
						JsonObject rQuestao = new JsonObject();
						rQuestao.addProperty("$ref", q.getIdRef());
						row.add("Questao", rQuestao);
						
						list.add(row);
					}
				}
				
			}
		}
    	
    	return list;
    }
    
    /**
     * Moves forward only when the current page's required questions are filled, or the user
     * confirms skipping them when ConfigHelper allows it. The current page is always saved before
     * moving; the final page saves again and reports the result. requiredSkipConfirmed is true
     * once the user has confirmed going on past unanswered required questions.
     */
    void nextButtonTouched(boolean requiredSkipConfirmed) {
    	
    	// Advances one page: it saves the current page, increments the index, creates or reuses
    	// the next request through addAnswer, and rebinds the list. It is reached only through the
    	// call at the end of nextButtonTouched, with true.
    	SurveyListener confirmListener = new SurveyListener() {
			@Override
			public void onConfirm(Boolean shouldChange) {
				if (shouldChange)  {
					saveSurvey(new SaveSurveyListener() {
						@Override
						public void onComplete(Boolean success) {
							
						}
					});
			    	
			    	// The save above must run first, while the index still points at the page
			    	// being left.
			    	answerCurrentIndex++;
					addAnswer(answerCurrentIndex);
			        setCorrectPreviousButtonTitle();
			        setCorrectNextButtonTitle();
			        
			        answersListView.setAdapter(new SurveyAnswersAdapter(getActivity(), answers.get(answerCurrentIndex), answersListView));
				}
			}	
    	};
    	
    	// Returns early in both branches; on confirm, the page is handled again as below, without
    	// the extra save done in the filled case.
    	if (!requiredSkipConfirmed && !this.checkAllAnswersFilled()) {
    		// Only the OK path re-enters with true. Cancel, or the information-only dialog shown
    		// when skipping is not allowed, leaves the user on this page.
    		if (ConfigHelper.getVapAllowProcessRequired()) {
    			((ActivityBase)getActivity()).showConfirmation("Pesquisa", "Existem questões obrigatórias não respondidas. Deseja proseguir ? ", getString(R.string.ok), new Runnable() {
    	    		@Override
    	    		public void run() {
    	    			nextButtonTouched(true);
    	    		}
    	    	}, getString(R.string.cancel), new Runnable() {
    				public void run() {
    						
    				}
    			});
        	} else {
        		((ActivityBase)getActivity()).showInformation("Pesquisa", "Existem questões obrigatórias não respondidas.", "OK", new Runnable() {
					@Override
					public void run() {
					}
				});
        	}
			return;
    	} else if (!requiredSkipConfirmed) {
			saveSurvey(new SaveSurveyListener() {
				@Override
				public void onComplete(Boolean success) {
					
				}
			});
    	}
    	
    	if (this.selectedQuestionario.getAvaliados().size() >= 0) 
    	{    		
    		// Next is disabled while the final-page check runs. On the last page it stays disabled
    		// after the final save starts, so a second tap does not reach onClick; on other pages
    		// it is re-enabled at once.
    		btnNext.setEnabled(false);
    		// The last page is the last avaliado index, or the only page when there are no
    		// avaliados. In the filled case this page is saved twice, and only this second save's
    		// result drives the dialog.
    		if ((this.answerCurrentIndex == (this.selectedQuestionario.getAvaliados().size()-1))
    				|| (this.selectedQuestionario.getAvaliados().size() == 0))
    		{
    			saveSurvey(new SaveSurveyListener() {
    				@Override
    				public void onComplete(Boolean success) {
    					// The screen was left before the survey was saved.
    					if (getActivity() == null) return;

    					String question = success ? "Pesquisa salva." : "Ocorreu um erro ao tentar salvar esta pesquisa.";
    					((ActivityBase)getActivity()).showInformation("Pesquisa", question, getString(R.string.ok), new Runnable() {
    						public void run() {
    							// Before reporting, every avaliado with no participation entries
    							// gets -1 added.
    							for (SurveyResponse.Inscricao _avaliado : SurveyAnswers.this.selectedQuestionario.getAvaliados()) 
    						        	if (_avaliado.getInscricaoParticipacaos().size() == 0) {
    						        		_avaliado.addInscricaoParticipacao(-1);
    						        	}

    							listener.onDone(getJSONRespostas());
    	    				}
    					});
    				}
    			});
    		
    			return;
    		} else btnNext.setEnabled(true);
    	} 
    	
		// The user is not on the last page, so the view moves to the next one.
		confirmListener.onConfirm(true);
    }
    
    
    /**
     * Checks only the current page. It stops at the first required question that has options but
     * none with a resposta. Required questions with an empty option list always pass.
     */
    Boolean checkAllAnswersFilled() {
    	
    	
    	List<SurveyResponse.Questao> questoes = this.answers.get(this.answerCurrentIndex).getQuestionario().getQuestoes();
    	Boolean success = true;
    	
    	for (SurveyResponse.Questao q : questoes) {
    		if (!q.getObrigatoria()) continue;
    		if (q.getOpcaos().size() > 0) {

    			SurveyResponse.Predicate<SurveyResponse.OpcaoQuestao> predicate = new SurveyResponse.Predicate<SurveyResponse.OpcaoQuestao>() {
					@Override
					public boolean apply(SurveyResponse.OpcaoQuestao t) {
						return t.getResposta() != null; 
					}
				};
  
    			List<SurveyResponse.OpcaoQuestao> opcaos = new ArrayList<SurveyResponse.OpcaoQuestao>(SurveyResponse.filter(q.getOpcaos(), predicate));
    			if (opcaos.size() == 0) {
    			 	success = false;
    				break;
    			}
    		}
    	}
    	
    	return success;
	}

    
    /**
     * Sends the current page's request as its toString, together with the host and isLast, to
     * SetSurveyTask. The callback reports isSuccess of the returned SetSurveyResponse. The page is
     * chosen when saveSurvey is called, not when the task finishes.
     */
    private void saveSurvey(final SaveSurveyListener listener) {
    	SetSurveyTask task = new SetSurveyTask(new TaskResult() {
			
			@Override
			public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
				if (((SetSurveyResponse)taskResponse.getTo()).isSuccess()) {
					listener.onComplete(true);
				} else listener.onComplete(false);
			}
		});
    	
    	task.execute(new String[] { this.getAnswers().get(this.answerCurrentIndex).toString() ,this.surveyHost, String.valueOf(this.isLast) } );
    }
    
	/**
	 * Receives the outcome of one saveSurvey call.
	 */
	public interface SaveSurveyListener {
		void onComplete(Boolean success);
	}
    
	
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.survey_btn_prev:
                previousButtonTouched();
                break;
            case R.id.survey_btn_next:
            	nextButtonTouched(false);
                break;
            }
    }

	/**
	 * Back presses are ignored while answering.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void update(Observable observable, Object data) {
	}

}
