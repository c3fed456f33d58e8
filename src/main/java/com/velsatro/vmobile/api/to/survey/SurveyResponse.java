/*
 * Models the survey service's JSON: a Pesquisa holds Questionarios, and each Questionario holds
 * the people it evaluates (Inscricao) and its Questao items, with their OpcaoQuestao options and
 * saved answers. The shared GSON maps Java field names to upper-camel JSON names, and
 * SetSurveyAnswerRequest uses it too, so requests and responses share one naming. copyWithAvaliado
 * builds a per-person copy of a questionnaire with the earlier answers filled in, and filter picks
 * items from these lists.
 */
package com.velsatro.vmobile.api.to.survey;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.velsatro.vmobile.api.to.BaseApiResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A survey document as the survey service sends it: its root is the Pesquisa.
 */
public class SurveyResponse extends BaseApiResponse {

    /**
     * UPPER_CAMEL_CASE upper-cases only the first letter: descricao is read from "Descricao",
     * tipoObjetoAvaliado from "TipoObjetoAvaliado" and wSSavedRespostas from "WSSavedRespostas". A
     * Gson instance keeps no per-call state, so one static instance serves every thread.
     */
    public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    private Pesquisa pesquisa;

    /**
     * No-arg form for reflective creation such as BaseApiResponse.createByJson, which uses a plain
     * Gson and so expects the lower-case key "pesquisa".
     */
    public SurveyResponse() {
    }

    public SurveyResponse(JsonObject json) {
        pesquisa = GSON.fromJson(json, Pesquisa.class);
        // The flag is set whatever the JSON held, and keys missing from it leave the Pesquisa
        // fields at their defaults.
        setSuccess(true);
    }

    public Pesquisa getPesquisa() {
        return pesquisa;
    }

    public interface Predicate<T> {
        boolean apply(T t);
    }

    /**
     * Returns a new list in the input's iteration order, holding the same item objects. The input
     * is left unchanged, and an empty input gives an empty list.
     */
    public static <T> Collection<T> filter(Collection<T> items, Predicate<T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (predicate.apply(item)) result.add(item);
        }
        return result;
    }

    public static class Pesquisa {
        private String descricao;
        private String observacao;
        private boolean permiteAnonimo;
        private boolean anonimo;
        /**
         * Gson runs this class's default constructor, so the list stays empty rather than null
         * when the key is absent; an explicit JSON null still replaces it with null.
         */
        private List<Questionario> questionarios = new ArrayList<Questionario>();

        public String getDescricao() {
            return descricao;
        }

        public String getObservacao() {
            return observacao;
        }

        public boolean getPermiteAnonimo() {
            return permiteAnonimo;
        }

        public boolean getAnonimo() {
            return anonimo;
        }

        public void setAnonimo(boolean anonimo) {
            this.anonimo = anonimo;
        }

        public List<Questionario> getQuestionarios() {
            return questionarios;
        }
    }

    public static class Questionario {
        private String descricao;
        private String tipoObjetoAvaliado;
        private List<Inscricao> avaliados = new ArrayList<Inscricao>();
        private List<Questao> questoes = new ArrayList<Questao>();

        public String getDescricao() {
            return descricao;
        }

        public String getTipoObjetoAvaliado() {
            return tipoObjetoAvaliado;
        }

        public List<Inscricao> getAvaliados() {
            return avaliados;
        }

        public List<Questao> getQuestoes() {
            return questoes;
        }

        /**
         * A deep copy with the answers saved earlier for this evaluated person put back.
         */
        public Questionario copyWithAvaliado(String codObjetoAvaliado) {
            // Writing and re-reading through GSON gives a copy that shares no objects with this
            // one, so setting answers below leaves the original untouched. Choices already on the
            // original carry over, since options are only set here and never cleared.
            Questionario copy = GSON.fromJson(GSON.toJson(this), Questionario.class);
            for (Questao questao : copy.questoes) {
                for (WSSavedResposta saved : questao.wSSavedRespostas) {
                    // Objects.equals lets a null code match a null code. Example: with saved
                    // answers for "A" with idOpcao 5 and for "B" with idOpcao 7, a copy for "A"
                    // marks only option 5.
                    if (!Objects.equals(saved.codObjetoAvaliado, codObjetoAvaliado)) continue;
                    for (OpcaoQuestao opcao : questao.opcaos) {
                        // equals rather than ==, since both ids are boxed Integers. For a "V"
                        // question, several saved entries mark several options.
                        if (opcao.idOpcao != null && opcao.idOpcao.equals(saved.idOpcao)) opcao.setResposta(true);
                    }
                    // When several saved entries carry open text, the last one in the list wins.
                    if (saved.respostaAberta != null) questao.setResposta(saved.respostaAberta);
                }
            }
            return copy;
        }
    }

    public static class Inscricao {
        private Integer idInscricao;
        private String codObjetoAvaliado;
        private String descricaoObjetoAvaliado;
        private List<Integer> inscricaoParticipacaos = new ArrayList<Integer>();

        public Integer getIdInscricao() {
            return idInscricao;
        }

        public String getCodObjetoAvaliado() {
            return codObjetoAvaliado;
        }

        public String getDescricaoObjetoAvaliado() {
            return descricaoObjetoAvaliado;
        }

        public List<Integer> getInscricaoParticipacaos() {
            return inscricaoParticipacaos;
        }

        /**
         * Appends without checking, so the same id can appear twice.
         */
        public void addInscricaoParticipacao(int idParticipacao) {
            inscricaoParticipacaos.add(idParticipacao);
        }
    }

    /**
     * Tipo: "U" one choice, "V" several choices, "A" open text.
     */
    public static class Questao {
        /**
         * The naming policy cannot produce the key "$id", so the name is given here; OpcaoQuestao
         * does the same.
         */
        @SerializedName("$id")
        private String idRef;
        private Integer idQuestao;
        private String descricao;
        private String tipo;
        private boolean obrigatoria;
        private List<OpcaoQuestao> opcaos = new ArrayList<OpcaoQuestao>();
        private String resposta;
        private List<WSSavedResposta> wSSavedRespostas = new ArrayList<WSSavedResposta>();

        public String getIdRef() {
            return idRef;
        }

        public Integer getIdQuestao() {
            return idQuestao;
        }

        public String getDescricao() {
            return descricao;
        }

        public String getTipo() {
            return tipo;
        }

        public boolean getObrigatoria() {
            return obrigatoria;
        }

        public List<OpcaoQuestao> getOpcaos() {
            return opcaos;
        }

        public String getResposta() {
            return resposta;
        }

        public void setResposta(String resposta) {
            this.resposta = resposta;
        }

        public List<WSSavedResposta> getWSSavedRespostas() {
            return wSSavedRespostas;
        }
    }

    /**
     * resposta is null while the option is not chosen.
     */
    public static class OpcaoQuestao {
        @SerializedName("$id")
        private String idRef;
        private Integer idOpcao;
        private String descricao;
        private Boolean resposta;

        public String getIdRef() {
            return idRef;
        }

        public Integer getIdOpcao() {
            return idOpcao;
        }

        public String getDescricao() {
            return descricao;
        }

        public Boolean getResposta() {
            return resposta;
        }

        public void setResposta(Boolean resposta) {
            this.resposta = resposta;
        }
    }

    /**
     * An answer sent earlier: a chosen option or an open answer.
     */
    public static class WSSavedResposta {
        /**
         * There are no accessors, so only code inside SurveyResponse reads these fields, as
         * copyWithAvaliado does to restore answers.
         */
        private String codObjetoAvaliado;
        private Integer idOpcao;
        private String respostaAberta;
    }
}
