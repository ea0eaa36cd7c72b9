package com.alritra.survey.bean;

/**
 * 实名认证信息：身份证号和真实姓名
 */
public class SurveyBean {

    /**
     * 要认证的账号身份证id
     */
    private String citizenId;
    /**
     * 要认证用户的真实姓名
     */
    private String citizenName;

    public String getCitizenId() {
        return citizenId;
    }

    public void setCitizenId(String citizenId) {
        this.citizenId = citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public void setCitizenName(String citizenName) {
        this.citizenName = citizenName;
    }

    public static class Builder {

        SurveyBean surveyBean = new SurveyBean();

        /**
         * Both fields start as empty strings, so they are null only if a with call passes null.
         */
        public Builder() {
            surveyBean.setCitizenId("");
            surveyBean.setCitizenName("");
        }

        public Builder withCitizenId(String citizenId) {
            surveyBean.setCitizenId(citizenId);
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            surveyBean.setCitizenName(citizenName);
            return this;
        }

        /**
         * Returns the same instance every time. A with call made after build changes the bean
         * already built.
         */
        public SurveyBean build() {
            return surveyBean;
        }

    }
}
